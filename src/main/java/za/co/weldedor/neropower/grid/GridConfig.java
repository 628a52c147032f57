/*
 * Declares three integer settings in the shared NeroPower config schema and gives each a static
 * getter that returns its current value. The values are built in static field initializers, so
 * they exist only once the class has loaded; calling init forces that load.
 */
package za.co.weldedor.neropower.grid;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/** Grid-layer tunables. */
public final class GridConfig {
    /**
     * Defaults to 10 ticks and accepts 0 to 200.
     */
    private static final ConfigValue<Integer> BREAKER_DWELL = NeroPowerConfig.schema()
            .intRange("breakerMinDwellTicks", 10, 0, 200, true,
                    "ticks a Circuit Breaker holds each warning stage before it climbs to the next; it trips once its load reaches its limit (100%) for that long");

    /**
     * Defaults to 20000 NE/t and accepts 1 to 1,000,000.
     */
    private static final ConfigValue<Integer> LOAD_BANK_MAX_RATE = NeroPowerConfig.schema()
            .intRange("loadBankMaxRate", 20000, 1, 1_000_000, true,
                    "highest rate (NE/t) a Load Bank can be set to burn");

    /**
     * Defaults to 100, so at the default each unit of heat stands for 100 NE burned. Accepts 1 to
     * 1,000,000.
     */
    private static final ConfigValue<Integer> LOAD_BANK_NE_PER_HEAT = NeroPowerConfig.schema()
            .intRange("loadBankNePerHeat", 100, 1, 1_000_000, true,
                    "NE a Load Bank burns per unit of heat it makes; raised automatically so a Stirling Generator on it always returns less than half the power burned");

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private GridConfig() {}

    /** Loads this class so its config values are registered. */
    public static void init() {}

    /**
     * Each getter reads through its ConfigValue on every call rather than keeping a copy.
     */
    public static int breakerMinDwellTicks() {
        return BREAKER_DWELL.get();
    }

    public static int loadBankMaxRate() {
        return LOAD_BANK_MAX_RATE.get();
    }

    public static int loadBankNePerHeat() {
        return LOAD_BANK_NE_PER_HEAT.get();
    }
}
