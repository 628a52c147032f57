/*
 * Declares the back-end fuel cycle's integer settings as static ConfigValue fields built from
 * NeroPowerConfig's schema, grouped into Spent Fuel Pool, Vitrifier and Dry Cask settings, and
 * exposes each through its own static getter. The fields are created during class initialization,
 * so the empty init() exists only to trigger that creation; any getter call triggers it too. The
 * Dry Cask reads caskHeatIntervalTicks and caskSlotsPerHeat on every tick and when filling its
 * menu data.
 */
package za.co.weldedor.neropower.backend;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/**
 * The back-end fuel cycle's tunables. Each getter reads its value live.
 */
public final class BackEndConfig {
    // ---- Spent Fuel Pool ----
    private static final ConfigValue<Integer> POOL_ROD_HEAT_PER_TICK = NeroPowerConfig.schema()
            .intRange("poolRodHeatPerTick", 4, 0, 1000, true,
                    "decay heat per tick each Hot Spent Fuel Rod adds to a Spent Fuel Rack");
    /**
     * Cooling scales with contact count, so per the description a rack touching five water sources
     * loses five times this value per tick.
     */
    private static final ConfigValue<Integer> POOL_COOLING_PER_CONTACT = NeroPowerConfig.schema()
            .intRange("poolCoolingPerContact", 4, 0, 1000, true,
                    "heat per tick a Spent Fuel Rack loses for each water source block touching one of "
                            + "its five non-bottom faces (0-5 contacts)");
    /**
     * Cooling time is a tick count spent below the warning stage, not a heat level, so a rack kept
     * hot by poor cooling never converts its rods.
     */
    private static final ConfigValue<Integer> POOL_COOL_TICKS = NeroPowerConfig.schema()
            .intRange("poolCoolTicks", 20000, 20, 10_000_000, true,
                    "ticks a Hot Spent Fuel Rod must sit in a calm Spent Fuel Rack (below the warning "
                            + "stage) before it becomes a Spent Fuel Rod");

    // ---- Vitrifier ----
    private static final ConfigValue<Integer> VITRIFIER_NE_PER_TICK = NeroPowerConfig.schema()
            .intRange("vitrifierNePerTick", 40, 1, 100_000, true,
                    "NE per tick a Vitrifier draws while it works");
    /**
     * One operation's energy cost is vitrifierNePerTick times this value, which with the values
     * shown here is 40 × 200 = 8000 NE.
     */
    private static final ConfigValue<Integer> VITRIFIER_TICKS_PER_OP = NeroPowerConfig.schema()
            .intRange("vitrifierTicksPerOp", 200, 1, 100_000, true,
                    "ticks one vitrification takes (one waste item and two sand become one Vitrified Waste)");

    // ---- Dry Cask ----
    private static final ConfigValue<Integer> CASK_HEAT_INTERVAL_TICKS = NeroPowerConfig.schema()
            .intRange("caskHeatIntervalTicks", 20, 1, 12_000, true,
                    "how often a Dry Cask adds its trace heat");
    /**
     * The upper bound of 27 equals the Dry Cask's slot count, so a cask filled with spent rods or
     * fission residue can always earn at least 1 heat per interval.
     */
    private static final ConfigValue<Integer> CASK_SLOTS_PER_HEAT = NeroPowerConfig.schema()
            .intRange("caskSlotsPerHeat", 9, 1, 27, true,
                    "a Dry Cask adds 1 heat per caskHeatIntervalTicks for every this many slots holding "
                            + "spent rods or fission residue (vitrified waste is inert)");

    /**
     * Holds only static state, so it is never instantiated.
     */
    private BackEndConfig() {}

    /** Forces static init, which registers the values above. */
    public static void init() {}

    public static int poolRodHeatPerTick() {
        return POOL_ROD_HEAT_PER_TICK.get();
    }

    public static int poolCoolingPerContact() {
        return POOL_COOLING_PER_CONTACT.get();
    }

    public static int poolCoolTicks() {
        return POOL_COOL_TICKS.get();
    }

    public static int vitrifierNePerTick() {
        return VITRIFIER_NE_PER_TICK.get();
    }

    public static int vitrifierTicksPerOp() {
        return VITRIFIER_TICKS_PER_OP.get();
    }

    public static int caskHeatIntervalTicks() {
        return CASK_HEAT_INTERVAL_TICKS.get();
    }

    public static int caskSlotsPerHeat() {
        return CASK_SLOTS_PER_HEAT.get();
    }
}
