// Replacement for Neroland Core's ConfigSchema, written from NeroPowerConfig's calls.
package za.co.weldedor.nerolandcore.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** A mod's config keys, declared once each with default and bounds; values are read live. */
public final class ConfigSchema {
    private final String modId;
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    public ConfigSchema(String modId) {
        this.modId = modId;
    }

    /** An int key kept within {@code [min, max]}; the default is clamped too. */
    public synchronized ConfigValue<Integer> intRange(String key, int def, int min, int max, boolean flag,
            String comment) {
        if (min > max) throw new IllegalArgumentException("config " + modId + ":" + key + " has min > max");
        int clampedDef = Math.max(min, Math.min(max, def));
        return declare(new ConfigValue<>(key, clampedDef, flag, comment, v -> Math.max(min, Math.min(max, v))));
    }

    /** A string key. */
    public synchronized ConfigValue<String> string(String key, String def, boolean flag, String comment) {
        return declare(new ConfigValue<>(key, def, flag, comment, v -> v));
    }

    /** The value declared under {@code key}, or null. */
    public synchronized ConfigValue<?> value(String key) {
        return values.get(key);
    }

    private <T> ConfigValue<T> declare(ConfigValue<T> value) {
        if (values.containsKey(value.key())) {
            throw new IllegalStateException("config key declared twice: " + modId + ":" + value.key());
        }
        values.put(value.key(), value);
        return value;
    }
}
