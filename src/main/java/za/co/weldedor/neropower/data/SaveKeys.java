package za.co.weldedor.neropower.data;

/**
 * A key/value view over a block's save data, so plain-data savers do not depend on the
 * loader's save types. {@link SaveAdapters} builds them.
 */
public final class SaveKeys {

    private SaveKeys() {}

    /** Reads keys, answering the default for a missing one. */
    public interface Reader {
        int getInt(String key, int def);

        long getLong(String key, long def);

        boolean getBoolean(String key, boolean def);

        String getString(String key, String def);
    }

    /** Writes keys. */
    public interface Writer {
        void putInt(String key, int value);

        void putLong(String key, long value);

        void putBoolean(String key, boolean value);

        void putString(String key, String value);
    }
}
