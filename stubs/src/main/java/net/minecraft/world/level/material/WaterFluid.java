// Stand-in for Minecraft's net.minecraft.world.level.material.WaterFluid (NeroPower build host; not the real class).
package net.minecraft.world.level.material;

public abstract class WaterFluid extends FlowingFluid {
    @Override
    public Fluid getSource() {
        return Fluids.WATER;
    }

    public static class Source extends WaterFluid {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }
}
