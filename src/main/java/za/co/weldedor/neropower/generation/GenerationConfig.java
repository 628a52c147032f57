/*
 * Declares the generation tunables for the Hydrogen Fuel Cell and Betavoltaic Cell as static
 * fields in the shared NeroPowerConfig schema, so each declaration runs when the class loads. The
 * empty init() exists only to force that load at startup, before any getter is used. Each getter
 * reads its value through ConfigValue.get() on every call, and this class keeps no copy of the
 * value.
 */
package za.co.weldedor.neropower.generation;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/**
 * Tunables for the generation blocks: the Hydrogen Fuel Cell and the Betavoltaic Cell.
 */
public final class GenerationConfig {

    /**
     * Registered with a default of 20 ticks and a range of 1 to 12000.
     */
    private static final ConfigValue<Integer> FUEL_CELL_TICKS_PER_UNIT = NeroPowerConfig.schema()
            .intRange("fuelCellTicksPerUnit", 20, 1, 12000, true,
                    "ticks a Hydrogen Fuel Cell spends on one unit of hydrogen with oxygen fed "
                            + "(twice as long when it breathes the air instead)");
    /**
     * At the defaults, 60 NE over 20 ticks gives 3 NE per tick with oxygen fed, or 1.5 NE per tick
     * over 40 ticks on air.
     */
    private static final ConfigValue<Integer> FUEL_CELL_NE_PER_UNIT = NeroPowerConfig.schema()
            .intRange("fuelCellNePerHydrogenUnit", 60, 1, 70, true,
                    "NE one unit of hydrogen gives in a Hydrogen Fuel Cell, spread evenly over "
                            + "the unit's ticks (on air the same NE over twice the time). Capped at 70 "
                            + "so electrolysing water and burning the hydrogen always loses energy, "
                            + "even with the cheapest upgraded Electrolyzer");
    private static final ConfigValue<Integer> FUEL_CELL_WATER_PER_UNIT = NeroPowerConfig.schema()
            .intRange("fuelCellWaterPerUnitMb", 50, 0, 1000, true,
                    "mB of water a Hydrogen Fuel Cell puts out per unit of hydrogen");
    /**
     * A single value sizes all three tanks, so raising it enlarges the hydrogen, oxygen and water
     * tanks together.
     */
    private static final ConfigValue<Integer> FUEL_CELL_TANK_MB = NeroPowerConfig.schema()
            .intRange("fuelCellTankMb", 4000, 200, 1_000_000, true,
                    "capacity (mB) of each of a Hydrogen Fuel Cell's three tanks "
                            + "(hydrogen in, oxygen in, water out)");
    private static final ConfigValue<Integer> BETAVOLTAIC_NE_PER_TICK = NeroPowerConfig.schema()
            .intRange("betavoltaicNePerTick", 4, 1, 10000, true,
                    "flat NE per tick a Betavoltaic Cell makes while its Beta Capsule is live "
                            + "(it does not fade; it stops)");
    /**
     * At the defaults one capsule yields 4 NE × 720000 ticks = 2,880,000 NE.
     */
    private static final ConfigValue<Integer> BETAVOLTAIC_CAPSULE_TICKS = NeroPowerConfig.schema()
            .intRange("betavoltaicCapsuleTicks", 720000, 20, 100_000_000, true,
                    "ticks of output one Beta Capsule gives before it becomes a Spent Beta Capsule "
                            + "(720000 = 30 in-game days); a full buffer pauses it");

    /**
     * The private constructor blocks instances, because every member is static.
     */
    private GenerationConfig() {
    }

    /** Called at startup so the class loads and the schema declares its values. */
    public static void init() {
    }

    public static int fuelCellTicksPerUnit() {
        return FUEL_CELL_TICKS_PER_UNIT.get();
    }

    /** Per-unit basis: spread over {@link #fuelCellTicksPerUnit} ticks. */
    public static int fuelCellNePerUnit() {
        // The total per unit, not a per-tick rate, so callers divide it by the tick count
        // themselves.
        return FUEL_CELL_NE_PER_UNIT.get();
    }

    public static int fuelCellWaterPerUnitMb() {
        return FUEL_CELL_WATER_PER_UNIT.get();
    }

    /** Per-tank, each of the three. */
    public static int fuelCellTankMb() {
        return FUEL_CELL_TANK_MB.get();
    }

    public static int betavoltaicNePerTick() {
        return BETAVOLTAIC_NE_PER_TICK.get();
    }

    public static int betavoltaicCapsuleTicks() {
        return BETAVOLTAIC_CAPSULE_TICKS.get();
    }
}
