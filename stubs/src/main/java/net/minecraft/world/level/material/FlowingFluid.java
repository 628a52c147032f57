// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid (NeroPower build host; not the real class; nothing flows).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();
}
