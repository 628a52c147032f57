package za.co.weldedor.neropower.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * A NeroPower fluid: it lives only in tanks and pipes, so it has no bucket, no block and no
 * flowing form. Loaders subclass it to report their fluid type ({@link #getFluidType()}).
 */
public class NeroPowerFluid extends Fluid {

    private final FluidSpec spec;

    public NeroPowerFluid(FluidSpec spec) {
        this.spec = spec;
    }

    /** The spec this fluid was built from. */
    public FluidSpec spec() {
        return spec;
    }

    /** Its one form is the whole fluid. */
    @Override
    public boolean isSource(FluidState state) {
        return true;
    }
}
