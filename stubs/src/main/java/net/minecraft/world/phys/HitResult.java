// Stand-in for Minecraft's net.minecraft.world.phys.HitResult (NeroPower build host; not the real class).
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public enum Type { BLOCK }
}
