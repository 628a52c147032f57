// Replacement for Neroland Core's FluidBuffer, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** One fluid at a time up to a capacity; {@code onChanged} runs after every real change. */
public class FluidBuffer implements NeroFluidStorage {
    private final Runnable onChanged;
    private long capacity;
    private Fluid fluid = Fluids.EMPTY;
    private long amount;

    public FluidBuffer(long capacity, Runnable onChanged) {
        this.capacity = Math.max(0L, capacity);
        this.onChanged = onChanged == null ? () -> { } : onChanged;
    }

    @Override
    public Fluid getFluid() {
        return amount > 0 ? fluid : Fluids.EMPTY;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public long fill(Fluid in, long max, boolean simulate) {
        if (in == null || in == Fluids.EMPTY || max <= 0) return 0L;
        if (amount > 0 && fluid != in) return 0L;
        long accepted = Math.min(max, Math.max(0L, capacity - amount));
        if (accepted > 0 && !simulate) {
            fluid = in;
            amount += accepted;
            onChanged.run();
        }
        return accepted;
    }

    @Override
    public long drain(long max, boolean simulate) {
        if (max <= 0 || amount <= 0) return 0L;
        long drained = Math.min(max, amount);
        if (!simulate) {
            amount -= drained;
            if (amount == 0) fluid = Fluids.EMPTY;
            onChanged.run();
        }
        return drained;
    }

    /** Change the capacity, spilling what no longer fits. */
    public void resize(long newCapacity) {
        capacity = Math.max(0L, newCapacity);
        if (amount > capacity) {
            amount = capacity;
            if (amount == 0) fluid = Fluids.EMPTY;
            onChanged.run();
        }
    }

    /** The stored fluid field, for saving. */
    public Fluid getRawFluid() {
        return fluid;
    }

    /** The stored amount, for saving. */
    public int getRawAmount() {
        return (int) Math.min(Integer.MAX_VALUE, amount);
    }

    /** Restore saved contents as they were (no capacity clamp, no change callback). */
    public void setRaw(Fluid rawFluid, int rawAmount) {
        boolean none = rawFluid == null || rawFluid == Fluids.EMPTY || rawAmount <= 0;
        fluid = none ? Fluids.EMPTY : rawFluid;
        amount = none ? 0L : rawAmount;
    }
}
