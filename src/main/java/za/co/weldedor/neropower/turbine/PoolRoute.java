package za.co.weldedor.neropower.turbine;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/**
 * Several pooled storages as one storage: fill goes to the first input pool
 * that accepts the fluid, drain takes from the output pool, and the output
 * (or else the first input) is what amount and fluid queries report.
 */
public final class PoolRoute implements NeroFluidStorage {
    private final List<PooledFluidStorage> inputs;
    @Nullable
    private final PooledFluidStorage output;

    public PoolRoute(List<PooledFluidStorage> inputs, @Nullable PooledFluidStorage output) {
        this.inputs = List.copyOf(inputs);
        this.output = output;
    }

    @Nullable
    private PooledFluidStorage shown() {
        if (output != null) {
            return output;
        }
        return inputs.isEmpty() ? null : inputs.get(0);
    }

    @Override
    public Fluid getFluid() {
        PooledFluidStorage pool = shown();
        return pool == null ? Fluids.EMPTY : pool.getFluid();
    }

    @Override
    public long getAmount() {
        PooledFluidStorage pool = shown();
        return pool == null ? 0L : pool.getAmount();
    }

    public long getCapacity() {
        PooledFluidStorage pool = shown();
        return pool == null ? 0L : pool.getCapacity();
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        for (PooledFluidStorage pool : inputs) {
            if (pool.accepts(fluid)) {
                return pool.fill(fluid, amount, simulate);
            }
        }
        return 0L;
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return output == null ? 0L : output.drain(amount, simulate);
    }
}
