// Replacement for Neroland Core's ConfigValue, written from NeroPowerConfig's calls.
package za.co.weldedor.nerolandcore.config;

import java.util.function.UnaryOperator;

/** One declared config key: its default and bounds, and the live value. */
public final class ConfigValue<T> {
    private final String key;
    private final T defaultValue;
    private final boolean flag;
    private final String comment;
    private final UnaryOperator<T> clamp;
    private volatile T value;

    ConfigValue(String key, T defaultValue, boolean flag, String comment, UnaryOperator<T> clamp) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.flag = flag;
        this.comment = comment;
        this.clamp = clamp;
        this.value = defaultValue;
    }

    /** The live value. */
    public T get() {
        return value;
    }

    /** Set the value (clamped to the bounds; null restores the default). */
    public void set(T newValue) {
        value = newValue == null ? defaultValue : clamp.apply(newValue);
    }

    public String key() {
        return key;
    }
}
