package za.co.weldedor.neropower.environmental;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/** Environmental-generator tunables (the Stirling values the Load Bank's heat ratio is floored by). */
public final class EnvironmentalConfig {
    private static final ConfigValue<Integer> STIRLING_NE_PER_HEAT = NeroPowerConfig.schema()
            .intRange("stirlingNePerHeatUnit", 20, 1, 100_000, true,
                    "NE a Stirling Generator makes from one unit of heat");
    private static final ConfigValue<Integer> STIRLING_COLD_FACE_BONUS = NeroPowerConfig.schema()
            .intRange("stirlingColdFaceBonusPermille", 250, 0, 1000, true,
                    "extra Stirling output (permille) for each cold face");

    private EnvironmentalConfig() {}

    /** Called at startup so the class loads and the schema declares its values. */
    public static void init() {
    }

    public static int stirlingNePerHeatUnit() {
        return STIRLING_NE_PER_HEAT.get();
    }

    public static int stirlingColdFaceBonusPermille() {
        return STIRLING_COLD_FACE_BONUS.get();
    }
}
