package za.co.weldedor.neropower.platform;

import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.neropower.fluid.FluidSpec;

/**
 * Loader-specific fluid construction: hands back a correctly-shaped
 * {@link net.minecraft.world.level.material.Fluid} for a spec on the current loader.
 */
public interface IFluidPlatform {

    /** Construct the functional fluid for {@code spec} on this loader. */
    Fluid create(FluidSpec spec);
}
