package za.co.weldedor.neropower.platform;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

import za.co.weldedor.neropower.fluid.FluidSpec;
import za.co.weldedor.neropower.fluid.NeroPowerFluid;
import za.co.weldedor.neropower.forge.ForgeFluidTypes;

/**
 * Forge {@link IFluidPlatform}: the {@link Typed} nested class links each fluid
 * to its Forge-only {@code ForgeFluidTypes} entry ({@code getFluidType()}).
 */
public final class ForgeFluidPlatform implements IFluidPlatform {
    @Override
    public Fluid create(FluidSpec spec) {
        return new Typed(spec);
    }

    /** A NeroPower fluid that reports its registered Forge {@link FluidType}. */
    private static final class Typed extends NeroPowerFluid {
        private Typed(FluidSpec spec) {
            super(spec);
        }

        @Override
        public FluidType getFluidType() {
            return ForgeFluidTypes.forSpec(spec());
        }
    }
}
