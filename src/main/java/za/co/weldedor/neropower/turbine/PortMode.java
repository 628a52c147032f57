package za.co.weldedor.neropower.turbine;

import net.minecraft.util.StringRepresentable;

/**
 * What a steam-loop port does with the fluid its face touches.
 */
public enum PortMode implements StringRepresentable {
    /** Take fluid in. */
    INLET("inlet"),
    /** Send fluid out. */
    EXHAUST("exhaust"),
    /** Vent to the air. */
    VENT("vent");

    private final String name;

    PortMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The next mode, wrapping around after the last. */
    public PortMode next() {
        var all = values();
        return all[(ordinal() + 1) % all.length];
    }
}
