// Replacement for Neroland Core's NeroFluidStorage, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.fluid;

import net.minecraft.world.level.material.Fluid;

/** A fluid store in millibuckets. */
public interface NeroFluidStorage {

    /** The fluid held, {@code Fluids.EMPTY} when empty. */
    Fluid getFluid();

    long getAmount();

    long getCapacity();

    /** @return the mB accepted (or that would be, when simulating) */
    long fill(Fluid fluid, long amount, boolean simulate);

    /** @return the mB drained (or that would be, when simulating) */
    long drain(long amount, boolean simulate);
}
