package za.co.weldedor.neropower.fission;

import java.util.Locale;

/**
 * How the Fission Core spends its heat: straight into its energy buffer, or
 * boiling coolant into steam in the linked ports. The screen sends the ordinal.
 */
public enum ReactorMode {
    DIRECT,
    STEAM;

    public String translationKey() {
        return "gui.neropower.fission_core.mode." + name().toLowerCase(Locale.ROOT);
    }

    /** The mode for a button value; anything but 1 reads as {@link #DIRECT}. */
    public static ReactorMode byCode(int code) {
        return code == 1 ? STEAM : DIRECT;
    }
}
