package za.co.weldedor.neropower.platform;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidType;

import za.co.weldedor.neropower.fluid.FluidSpec;
import za.co.weldedor.neropower.fluid.NeroPowerFluid;
import za.co.weldedor.neropower.neoforge.NeoForgeFluidTypes;

/**
 * NeoForge fluid construction: each fluid gets the {@link FluidType} (its physics)
 * registered for its spec.
 */
public final class NeoForgeFluidPlatform implements IFluidPlatform {

    @Override
    public Fluid create(FluidSpec spec) {
        return new Typed(spec);
    }

    /** A fluid wired to its spec's {@link FluidType}. */
    private static final class Typed extends NeroPowerFluid {

        private Typed(FluidSpec spec) {
            super(spec);
        }

        @Override
        public FluidType getFluidType() {
            return NeoForgeFluidTypes.forSpec(spec());
        }
    }
}
