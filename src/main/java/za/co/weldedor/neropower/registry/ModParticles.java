/*
 * Registers five particle types under the neropower namespace through one shared provider. Static
 * fields initialise top to bottom, so PARTICLE_TYPES has to stay above the entries that call
 * register, or register would find a null provider. Calling init() loads the class, and that runs
 * every registration.
 */
package za.co.weldedor.neropower.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;

/**
 * The particle type registry. Particle types carry no data, so every one is a
 * {@link SimpleParticleType}.
 */
public final class ModParticles {

    public static final RegistrationProvider<ParticleType<?>> PARTICLE_TYPES =
            RegistrationProvider.get(Registries.PARTICLE_TYPE, "neropower");

    /**
     * Each entry is registered during class initialisation in the order written here, which is the
     * order IDS repeats.
     */
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> STEAM_PUFF =
            register("steam_puff");
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> STEAM_PLUME =
            register("steam_plume");
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> QUENCH_VAPOUR =
            register("quench_vapour");
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> POOL_BUBBLE =
            register("pool_bubble");
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> RAD_MOTE =
            register("rad_mote");

    /** The registered particle ids, in registration order. */
    public static final String[] IDS =
            {"steam_puff", "steam_plume", "quench_vapour", "pool_bubble", "rad_mote"};

    private static RegistrationProvider.RegistryEntry<SimpleParticleType> register(String path) {
        // The factory ignores the id it is given and builds a fresh type; false is the
        // constructor's override-limiter flag, and the empty anonymous subclass gives access to
        // the protected constructor.
        return PARTICLE_TYPES.register(path,
                id -> new SimpleParticleType(false) { });
    }

    private ModParticles() {
    }

    /** Class-load hook. */
    public static void init() {
    }
}
