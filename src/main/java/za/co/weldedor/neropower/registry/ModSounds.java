/*
 * Registers the mod's sound events under the neropower namespace, one entry per machine or event
 * sound. Each constant goes through sound(), which builds a namespaced identifier from a dotted
 * path and registers a variable-range event under that same path. SOUNDS is declared first because
 * static initialisers run top to bottom and every entry below needs the provider. Calling init()
 * forces the class to load, so all twenty-five registrations happen at that point.
 */
package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The sound registry. */
public final class ModSounds {

    public static final RegistrationProvider<SoundEvent> SOUNDS =
            RegistrationProvider.get(Registries.SOUND_EVENT, "neropower");

    /**
     * Paths keep their dots, so "turbine.spool" is registered as neropower:turbine.spool, and the
     * same dotted id is the one the sound event carries.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TURBINE_SPOOL = sound("turbine.spool");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TURBINE_RUN = sound("turbine.run");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TURBINE_COAST = sound("turbine.coast");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TURBINE_OVERSPEED = sound("turbine.overspeed");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> TURBINE_TRIP = sound("turbine.trip");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> STEAM_VENT = sound("steam.vent");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CONDENSER_DRIP = sound("condenser.drip");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> REACTOR_STEAM_MODE = sound("reactor.steam_mode");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CONTROL_COMPUTER_ALARM = sound("control_computer.alarm");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> SCRAM_KEY_TURN = sound("scram_key.turn");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> VITRIFIER_POUR = sound("vitrifier.pour");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> CASK_SEAL = sound("cask.seal");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> POOL_BOIL = sound("pool.boil");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> FUEL_CELL_HISS = sound("fuel_cell.hiss");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> SMES_HUM = sound("smes.hum");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> SMES_WARN = sound("smes.warn");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> SMES_QUENCH = sound("smes.quench");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> MOMENTUM_WHEEL_SPIN = sound("momentum_wheel.spin");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> SURGE_BANK_SNAP = sound("surge_bank.snap");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BREAKER_TRIP = sound("breaker.trip");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BREAKER_RESET = sound("breaker.reset");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BREAKER_STRAIN = sound("breaker.strain");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> LOAD_BANK_SIZZLE = sound("load_bank.sizzle");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> BEAM_SPLIT = sound("beam.split");
    public static final RegistrationProvider.RegistryEntry<SoundEvent> PHASED_ARRAY_STEP = sound("phased_array.step");

    private static RegistrationProvider.RegistryEntry<SoundEvent> sound(String path) {
        // The identifier is built once, before the lambda, so the factory captures a fixed
        // location and ignores the id argument the provider passes in.
        var location = Identifier.fromNamespaceAndPath("neropower", path);
        // A variable-range event has no fixed hearing distance; how far it carries grows with the
        // volume it is played at.
        return SOUNDS.register(path, id -> SoundEvent.createVariableRangeEvent(location));
    }

    private ModSounds() {
    }

    /** Class-load hook. */
    public static void init() {
    }
}
