// Replacement for Neroland Core's EnergyConversions, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.energy;

import za.co.weldedor.nerolandcore.config.ConfigSchema;
import za.co.weldedor.nerolandcore.config.ConfigValue;

/** The NE to Forge Energy (FE) exchange rate, from Neroland Core's config. */
public final class EnergyConversions {

    /** Neroland Core's own config keys. */
    public static final ConfigSchema SCHEMA = new ConfigSchema("nerolandcore");

    private static final ConfigValue<Integer> NE_TO_FE_PERMILLE = SCHEMA.intRange("neroToForgePermille", 1000, 0,
            1_000_000, true, "FE per NE, in thousandths (0 turns the FE bridge off)");

    private EnergyConversions() {
    }

    /** FE per NE; 0 when the bridge is off. */
    public static double neroToForgeRatio() {
        return NE_TO_FE_PERMILLE.get() / 1000.0D;
    }
}
