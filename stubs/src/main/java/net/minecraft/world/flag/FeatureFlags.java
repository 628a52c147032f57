// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags (NeroPower build host; not the real class).
package net.minecraft.world.flag;

/** Feature flag sets. */
public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet();

    private FeatureFlags() {
    }
}
