// Stand-in for Minecraft's net.minecraft.world.level.material.EmptyFluid (NeroPower build host; not the real class).
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override
    public boolean isSource(FluidState state) {
        return false;
    }
}
