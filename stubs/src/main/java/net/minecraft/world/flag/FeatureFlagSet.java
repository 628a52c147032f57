// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet (NeroPower build host; not the real class).
package net.minecraft.world.flag;

/** A set of enabled features. */
public final class FeatureFlagSet {
}
