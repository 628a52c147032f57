package za.co.weldedor.neropower.failure;

import java.util.Locale;

/**
 * Resolves whether reactor failures may damage the surrounding terrain.
 *
 * <p>The config value is user input, so it is normalised here to one of {@code on}, {@code off} or
 * {@code auto}.</p>
 */
public final class TerrainPolicy {

    /** Terrain damage is always allowed. */
    public static final String ON = "on";
    /** Terrain damage is never allowed. */
    public static final String OFF = "off";
    /** Terrain damage is allowed except on dedicated servers. */
    public static final String AUTO = "auto";

    private TerrainPolicy() {}

    /**
     * Maps raw config text to one of {@code on}, {@code off} or {@code auto}.
     *
     * <p>The text is trimmed and compared case-insensitively. Null or anything unrecognised resolves to
     * {@code auto}.</p>
     */
    public static String normalize(String raw) {
        if (raw == null) {
            return AUTO;
        }
        String mode = raw.trim().toLowerCase(Locale.ROOT);
        return switch (mode) {
            case ON -> ON;
            case OFF -> OFF;
            default -> AUTO;
        };
    }

    /** {@code true} when failures should break the surrounding terrain. */
    public static boolean resolve(String mode, boolean dedicated) {
        return switch (normalize(mode)) {
            case ON -> true;
            case OFF -> false;
            default -> !dedicated;
        };
    }
}
