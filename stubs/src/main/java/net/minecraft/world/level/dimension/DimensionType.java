// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType (NeroPower build host; not the real class).
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
