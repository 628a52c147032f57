package za.co.weldedor.neropower.failure;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/** The failure ladder's stages, lowest first. */
public enum FailureStage {
    STABLE, WARNING, UNSTABLE, FAILURE;

    private static final FailureStage[] VALUES = values();

    /** 0..3, as synced to menus. */
    public int code() {
        return ordinal();
    }

    /** The stage of a code, clamped to the ladder. */
    public static FailureStage byCode(int code) {
        return VALUES[Math.max(0, Math.min(VALUES.length - 1, code))];
    }

    public String translationKey() {
        return "neropower.failure.stage." + name().toLowerCase(Locale.ROOT);
    }

    /** The stage above, or null at the top. */
    public @Nullable FailureStage next() {
        return ordinal() + 1 < VALUES.length ? VALUES[ordinal() + 1] : null;
    }
}
