// Replacement for NeroTech's NeroTechConfig, written from NeroPower's calls.
package za.co.weldedor.nerotech.config;

import za.co.weldedor.nerolandcore.config.ConfigSchema;
import za.co.weldedor.nerolandcore.config.ConfigValue;

/** NeroTech's machine tunables that NeroPower reads. */
public final class NeroTechConfig {

    /** NeroTech's config keys. */
    public static final ConfigSchema SCHEMA = new ConfigSchema("nerotech");

    private static final ConfigValue<Integer> MACHINE_MAX_TRANSFER = SCHEMA.intRange("machineMaxTransfer", 1000, 1,
            1_000_000, true, "NE/t a machine pushes to its neighbours at most");
    private static final ConfigValue<Integer> HEAT_PER_OPERATION = SCHEMA.intRange("heatPerOperation", 2, 0, 1000,
            true, "heat a machine gains per tick of work");
    private static final ConfigValue<Integer> RENDER_ANIMATIONS = SCHEMA.intRange("renderAnimations", 1, 0, 1, false,
            "1 animates machine screens and renderers, 0 keeps them still");

    private NeroTechConfig() {
    }

    public static int machineMaxTransfer() {
        return MACHINE_MAX_TRANSFER.get();
    }

    public static int heatPerOperation() {
        return HEAT_PER_OPERATION.get();
    }

    public static boolean renderAnimations() {
        return RENDER_ANIMATIONS.get() != 0;
    }
}
