// Replacement for Neroland Core's sideconfig.SideConfig, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/** Per-channel face modes of a machine. */
public final class SideConfig {
    private final Map<Channel, ChannelConfig> channels = new EnumMap<>(Channel.class);

    private SideConfig() {}

    public static Builder builder() {
        return new Builder();
    }

    public boolean has(Channel channel) {
        return channels.containsKey(channel);
    }

    public @Nullable ChannelConfig get(Channel channel) {
        return channels.get(channel);
    }

    public void setMode(Channel channel, RelativeFace face, SideMode mode) {
        ChannelConfig config = channels.get(channel);
        if (config != null) config.setMode(face, mode);
    }

    public SideMode mode(Channel channel, RelativeFace face) {
        ChannelConfig config = channels.get(channel);
        return config == null ? SideMode.DISABLED : config.mode(face);
    }

    /** The mode of absolute face {@code side} on a machine facing {@code facing}. */
    public SideMode modeAbsolute(Channel channel, Direction facing, Direction side) {
        return mode(channel, RelativeFace.of(facing, side));
    }

    public static final class Builder {
        private final Map<Channel, SlotGroup[]> channels = new EnumMap<>(Channel.class);
        private final Map<Channel, SidePreset> presets = new EnumMap<>(Channel.class);
        private final Map<Channel, Boolean> ejects = new EnumMap<>(Channel.class);
        private final Map<Channel, Boolean> inputs = new EnumMap<>(Channel.class);
        private SidePreset defaultPreset = SidePreset.ALL_DISABLED;

        public Builder channel(Channel channel) {
            return channel(channel, null, null);
        }

        public Builder channel(Channel channel, @Nullable SlotGroup input, @Nullable SlotGroup output) {
            channels.put(channel, new SlotGroup[] {input, output});
            return this;
        }

        public Builder defaultPreset(SidePreset preset) {
            defaultPreset = preset;
            return this;
        }

        public Builder preset(Channel channel, SidePreset preset) {
            presets.put(channel, preset);
            return this;
        }

        public Builder autoEject(Channel channel, boolean on) {
            ejects.put(channel, on);
            return this;
        }

        public Builder autoInput(Channel channel, boolean on) {
            inputs.put(channel, on);
            return this;
        }

        public SideConfig build() {
            SideConfig config = new SideConfig();
            channels.forEach((channel, groups) -> config.channels.put(channel, new ChannelConfig(
                    presets.getOrDefault(channel, defaultPreset), ejects.getOrDefault(channel, false),
                    inputs.getOrDefault(channel, false), groups[0], groups[1])));
            return config;
        }
    }
}
