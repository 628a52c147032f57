// Stand-in for Minecraft's net.minecraft.world.level.redstone.Orientation (NeroPower build host; not the real class; neighbour updates pass null).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
