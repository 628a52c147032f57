/*
 * Wraps the game's ValueOutput and ValueInput as SaveKeys writers and readers. Each put or get
 * forwards to the matching game call at once, so saving code needs only the SaveKeys interfaces.
 */
package za.co.weldedor.neropower.data;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** {@link SaveKeys} views over the game's {@link ValueInput} / {@link ValueOutput}. */
public final class SaveAdapters {

    private SaveAdapters() {}

    public static SaveKeys.Writer writer(ValueOutput out) {
        // The writer holds no state of its own, so it is only usable while out is.
        return new SaveKeys.Writer() {
            @Override
            public void putInt(String key, int value) {
                out.putInt(key, value);
            }

            @Override
            public void putLong(String key, long value) {
                out.putLong(key, value);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                out.putBoolean(key, value);
            }

            @Override
            public void putString(String key, String value) {
                out.putString(key, value);
            }
        };
    }

    public static SaveKeys.Reader reader(ValueInput in) {
        return new SaveKeys.Reader() {
            @Override
            public int getInt(String key, int def) {
                // The game call returns def when the key is absent, so old saves without a key
                // load with the caller's default.
                return in.getIntOr(key, def);
            }

            @Override
            public long getLong(String key, long def) {
                return in.getLongOr(key, def);
            }

            @Override
            public boolean getBoolean(String key, boolean def) {
                return in.getBooleanOr(key, def);
            }

            @Override
            public String getString(String key, String def) {
                return in.getStringOr(key, def);
            }
        };
    }
}
