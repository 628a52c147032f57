// Replacement for Neroland Core's sideconfig.ChannelConfig, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

import org.jetbrains.annotations.Nullable;

/** One channel's face modes, automation flags and (for items) slot groups. */
public final class ChannelConfig {
    private final SideMode[] modes = new SideMode[RelativeFace.values().length];
    private boolean autoEject;
    private boolean autoInput;
    @Nullable private final SlotGroup input;
    @Nullable private final SlotGroup output;

    ChannelConfig(SidePreset preset, boolean autoEject, boolean autoInput, @Nullable SlotGroup input,
            @Nullable SlotGroup output) {
        for (RelativeFace face : RelativeFace.values()) modes[face.ordinal()] = preset.mode(face);
        this.autoEject = autoEject;
        this.autoInput = autoInput;
        this.input = input;
        this.output = output;
    }

    public SideMode mode(RelativeFace face) {
        return modes[face.ordinal()];
    }

    public void setMode(RelativeFace face, SideMode mode) {
        modes[face.ordinal()] = mode;
    }

    public boolean autoEject() {
        return autoEject;
    }

    public boolean autoInput() {
        return autoInput;
    }
}
