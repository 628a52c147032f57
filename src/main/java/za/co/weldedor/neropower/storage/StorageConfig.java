/*
 * Declares the storage machines' tunables as ranged integer config values and hands each one out
 * through a static getter. Every field is built by value(), which registers it in the NeroPower
 * config schema with a floor of zero, its own default and ceiling, and a description. Registration
 * therefore happens when the class is initialised, which a call to init() forces. Getters call
 * get() on each read and keep no copy. Several of them widen the int to long, and smesQuenchBlast
 * turns its 0-or-1 value into a boolean.
 */
package za.co.weldedor.neropower.storage;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/** Storage-layer tunables: surge bank, momentum wheel, power and battery cells, bank, SMES. */
public final class StorageConfig {
    /**
     * Capacities here mostly share the ceiling 1,000,000,000, and rates mostly share 100,000,000;
     * both stay below Integer.MAX_VALUE (2,147,483,647).
     */
    private static final ConfigValue<Integer> SURGE_CAPACITY = value("surgeBankCapacity", 400_000, 1_000_000_000,
            "NE a Surge Bank holds");
    private static final ConfigValue<Integer> SURGE_IO = value("surgeBankIo", 8_000, 100_000_000,
            "NE/t a Surge Bank moves in or out, and charges its slot with");
    private static final ConfigValue<Integer> WHEEL_CAPACITY = value("momentumWheelCapacity", 2_000_000, 1_000_000_000,
            "NE a Momentum Wheel holds");
    private static final ConfigValue<Integer> WHEEL_IO = value("momentumWheelIo", 4_000, 100_000_000,
            "NE/t a Momentum Wheel moves in or out");
    /**
     * At the default of 5 permille, a wheel holding its default 2,000,000 NE loses 5/1000 of that,
     * 10,000 NE, over one second. A setting of 1000 would lose all of it in a second.
     */
    private static final ConfigValue<Integer> WHEEL_LOSS = value("momentumWheelLossPermillePerSecond", 5, 1000,
            "permille of its stored energy a Momentum Wheel loses each second");
    private static final ConfigValue<Integer> CELL_CAP_BASIC = value("powerCellCapacityBasic", 100_000, 1_000_000_000,
            "NE a Basic Power Cell holds");
    private static final ConfigValue<Integer> CELL_CAP_ADVANCED = value("powerCellCapacityAdvanced", 500_000, 1_000_000_000,
            "NE an Advanced Power Cell holds");
    private static final ConfigValue<Integer> CELL_CAP_ELITE = value("powerCellCapacityElite", 2_000_000, 1_000_000_000,
            "NE an Elite Power Cell holds");
    private static final ConfigValue<Integer> CELL_IO_BASIC = value("powerCellIoBasic", 1_000, 100_000_000,
            "NE/t a Basic Power Cell takes or gives");
    private static final ConfigValue<Integer> CELL_IO_ADVANCED = value("powerCellIoAdvanced", 4_000, 100_000_000,
            "NE/t an Advanced Power Cell takes or gives");
    private static final ConfigValue<Integer> CELL_IO_ELITE = value("powerCellIoElite", 16_000, 100_000_000,
            "NE/t an Elite Power Cell takes or gives");
    private static final ConfigValue<Integer> BATTERY_CAP_BASIC = value("batteryCellCapacityBasic", 1_000_000, 1_000_000_000,
            "NE a Basic Battery Cell holds");
    private static final ConfigValue<Integer> BATTERY_CAP_ADVANCED = value("batteryCellCapacityAdvanced", 4_000_000, 1_000_000_000,
            "NE an Advanced Battery Cell holds");
    private static final ConfigValue<Integer> BATTERY_CAP_ELITE = value("batteryCellCapacityElite", 16_000_000, 1_000_000_000,
            "NE an Elite Battery Cell holds");
    private static final ConfigValue<Integer> BATTERY_IO_BASIC = value("batteryCellIoBasic", 1_000, 100_000_000,
            "NE/t a Basic Battery Cell moves in or out");
    private static final ConfigValue<Integer> BATTERY_IO_ADVANCED = value("batteryCellIoAdvanced", 4_000, 100_000_000,
            "NE/t an Advanced Battery Cell moves in or out");
    private static final ConfigValue<Integer> BATTERY_IO_ELITE = value("batteryCellIoElite", 16_000, 100_000_000,
            "NE/t an Elite Battery Cell moves in or out");
    /**
     * Bank I/O alone may go up to 1,000,000,000 NE/t, ten times the per-block rate ceilings above.
     */
    private static final ConfigValue<Integer> BANK_IO = value("bankIo", 64_000, 1_000_000_000,
            "NE/t a Battery Bank controller pushes out of its pool");
    /**
     * The default of 500 of 1000 means the fast tier is kept at half fill; both 0 and 1000 are
     * accepted.
     */
    private static final ConfigValue<Integer> BANK_FAST_PERMILLE = value("bankFastTierPermille", 500, 1000,
            "fill (permille) the bank's fast tier keeps before the slow tier takes charge or gives its own");
    private static final ConfigValue<Integer> BANK_MILESTONE = value("bankCapacityMilestone", 10_000_000, 1_000_000_000,
            "pool capacity (NE) a formed Battery Bank needs for the bank-capacity milestone");
    private static final ConfigValue<Integer> SMES_CRYO_TANK = value("smesCryoTankMb", 8_000, 1_000_000,
            "mB of cryo coolant an SMES controller holds");
    /**
     * At the defaults, 16 coils draw 16 × 5 = 80 mB per 100 ticks. A full 8,000 mB tank therefore
     * covers 100 such periods, or 10,000 ticks, without a refill.
     */
    private static final ConfigValue<Integer> SMES_CRYO_PER_COIL = value("smesCryoPerCoilPer100Ticks", 5, 10_000,
            "mB of cryo coolant each SMES coil draws every 100 ticks");
    /**
     * At the default of 2 per tick, a ring short of coolant climbs from 0 to 1000 warmth in 500
     * ticks. At the cooling default of 1 per tick, it takes 1000 ticks to fall back.
     */
    private static final ConfigValue<Integer> SMES_WARMING = value("smesWarmingPerTick", 2, 1000,
            "warmth (of 1000) an SMES ring gains each tick it is short of coolant");
    private static final ConfigValue<Integer> SMES_COOLING = value("smesCoolingPerTick", 1, 1000,
            "warmth (of 1000) an SMES ring loses each tick it is cooled");
    /**
     * The range 0 to 1 makes this a switch, read through smesQuenchBlast.
     */
    private static final ConfigValue<Integer> SMES_QUENCH_BLAST = value("smesQuenchBlast", 0, 1,
            "1 = an SMES ring that fails explodes; 0 = it quenches");
    /**
     * At the default of 500 permille, a ring holding 3,000,000 NE would keep 1,500,000 NE after a
     * quench.
     */
    private static final ConfigValue<Integer> SMES_QUENCH_LOSS = value("smesQuenchLossPermille", 500, 1000,
            "permille of the stored energy a quench loses");
    /**
     * 1,200 ticks is one minute at Minecraft's usual 20 ticks per second.
     */
    private static final ConfigValue<Integer> SMES_QUENCH_LOCKOUT = value("smesQuenchLockoutTicks", 1_200, 1_000_000,
            "ticks an SMES ring stays locked out after a quench");
    /**
     * The ceiling (1 << 30) - 1 is 1,073,741,823. At the default, a ring of 8 coils holds 8 ×
     * 1,000,000 = 8,000,000 NE.
     */
    private static final ConfigValue<Integer> SMES_CAPACITY_PER_COIL = value("smesCapacityPerCoil", 1_000_000, (1 << 30) - 1,
            "NE each SMES coil adds to the ring's capacity");
    /**
     * At 2,000 NE/t per coil, 25 coils reach the default smesMaxIo of 50,000. A 30-coil ring would
     * add up to 60,000 but is held to that ceiling.
     */
    private static final ConfigValue<Integer> SMES_IO_PER_COIL = value("smesIoPerCoil", 2_000, 100_000_000,
            "NE/t each SMES coil adds to the ring's I/O ceiling");
    private static final ConfigValue<Integer> SMES_MAX_IO = value("smesMaxIo", 50_000, (1 << 30) - 1,
            "highest I/O ceiling (NE/t) of an SMES ring");

    private StorageConfig() {}

    /**
     * Every value gets zero as its lower bound, and each default above lies within [0, max]. The
     * boolean argument to intRange is true for all of them.
     */
    private static ConfigValue<Integer> value(String key, int def, int max, String comment) {
        return NeroPowerConfig.schema().intRange(key, def, 0, max, true, comment);
    }

    /** Loads this class so its config values are registered. */
    public static void init() {}

    public static int surgeBankCapacity() { return SURGE_CAPACITY.get(); }
    public static int surgeBankIo() { return SURGE_IO.get(); }
    public static int momentumWheelCapacity() { return WHEEL_CAPACITY.get(); }
    public static int momentumWheelIo() { return WHEEL_IO.get(); }
    public static int momentumWheelLossPermillePerSecond() { return WHEEL_LOSS.get(); }
    /**
     * The power-cell getters, and bankCapacityMilestone below, widen the stored int to long. The
     * config itself is still bounded as an int.
     */
    public static long powerCellCapacityBasic() { return CELL_CAP_BASIC.get(); }
    public static long powerCellCapacityAdvanced() { return CELL_CAP_ADVANCED.get(); }
    public static long powerCellCapacityElite() { return CELL_CAP_ELITE.get(); }
    public static long powerCellIoBasic() { return CELL_IO_BASIC.get(); }
    public static long powerCellIoAdvanced() { return CELL_IO_ADVANCED.get(); }
    public static long powerCellIoElite() { return CELL_IO_ELITE.get(); }
    public static int batteryCellCapacityBasic() { return BATTERY_CAP_BASIC.get(); }
    public static int batteryCellCapacityAdvanced() { return BATTERY_CAP_ADVANCED.get(); }
    public static int batteryCellCapacityElite() { return BATTERY_CAP_ELITE.get(); }
    public static int batteryCellIoBasic() { return BATTERY_IO_BASIC.get(); }
    public static int batteryCellIoAdvanced() { return BATTERY_IO_ADVANCED.get(); }
    public static int batteryCellIoElite() { return BATTERY_IO_ELITE.get(); }
    public static int bankIo() { return BANK_IO.get(); }
    public static int bankFastTierPermille() { return BANK_FAST_PERMILLE.get(); }
    public static long bankCapacityMilestone() { return BANK_MILESTONE.get(); }
    public static int smesCryoTankMb() { return SMES_CRYO_TANK.get(); }
    public static int smesCryoPerCoilPer100Ticks() { return SMES_CRYO_PER_COIL.get(); }
    public static int smesWarmingPerTick() { return SMES_WARMING.get(); }
    public static int smesCoolingPerTick() { return SMES_COOLING.get(); }
    /**
     * Any nonzero value gives true; within the 0-to-1 range, that means only 1.
     */
    public static boolean smesQuenchBlast() { return SMES_QUENCH_BLAST.get() != 0; }
    public static int smesQuenchLossPermille() { return SMES_QUENCH_LOSS.get(); }
    public static int smesQuenchLockoutTicks() { return SMES_QUENCH_LOCKOUT.get(); }
    public static int smesCapacityPerCoil() { return SMES_CAPACITY_PER_COIL.get(); }
    public static int smesIoPerCoil() { return SMES_IO_PER_COIL.get(); }
    public static int smesMaxIo() { return SMES_MAX_IO.get(); }
}
