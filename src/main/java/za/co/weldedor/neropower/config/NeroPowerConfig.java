/*
 * Builds the single neropower ConfigSchema and declares three keys on it: two 0/1 integer switches
 * and a HUD corner string. Typed getters read the current values.
 */
package za.co.weldedor.neropower.config;

import za.co.weldedor.nerolandcore.config.ConfigSchema;
import za.co.weldedor.nerolandcore.config.ConfigValue;

/** NeroPower's one config schema; each area's config class declares its keys in it. */
public final class NeroPowerConfig {

    private static final ConfigSchema SCHEMA = new ConfigSchema("neropower");

    /**
     * Stored as an integer limited to 0..1; the getter treats any nonzero value as on.
     */
    private static final ConfigValue<Integer> OVERLOAD_ENABLED = SCHEMA.intRange("overloadEnabled", 1, 0, 1, true,
            "1 = machines pushed past their limits fail as configured (turbine overspeed, SMES quench); 0 = they only trip");
    private static final ConfigValue<Integer> TRANSMISSION_ENABLED = SCHEMA.intRange("transmissionEnabled", 1, 0, 1, true,
            "1 = power beams transmit energy; 0 = every beam is off");
    private static final ConfigValue<String> GEIGER_HUD_CORNER = SCHEMA.string("geigerHudCorner", "bottom_left", false,
            "screen corner of the Geiger counter HUD: bottom_left, top_left, top_right or bottom_right");

    private NeroPowerConfig() {
    }

    public static ConfigSchema schema() {
        return SCHEMA;
    }

    public static boolean overloadEnabled() {
        return OVERLOAD_ENABLED.get() != 0;
    }

    public static boolean transmissionEnabled() {
        return TRANSMISSION_ENABLED.get() != 0;
    }

    public static String geigerHudCorner() {
        // The value is returned as stored; nothing here checks it against the four corners.
        return GEIGER_HUD_CORNER.get();
    }
}
