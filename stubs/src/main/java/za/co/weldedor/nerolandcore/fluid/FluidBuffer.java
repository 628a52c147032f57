// Replacement for Neroland Core's FluidBuffer, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** One fluid at a time up to a capacity; {@code onChanged} runs after every real change. */
public class FluidBuffer extends ContentBuffer<Fluid> implements NeroFluidStorage {
    public FluidBuffer(long capacity, Runnable onChanged) {
        super(capacity, onChanged, Fluids.EMPTY);
    }

    @Override
    public Fluid getFluid() {
        return content();
    }

    @Override
    public long fill(Fluid in, long max, boolean simulate) {
        return fillContent(in, max, simulate);
    }

    /** The stored fluid field, for saving. */
    public Fluid getRawFluid() {
        return rawContent();
    }

    public void setRaw(Fluid rawFluid, int rawAmount) {
        setRawContent(rawFluid, rawAmount);
    }
}
