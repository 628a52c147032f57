package za.co.weldedor.neropower.turbine;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/**
 * One pool of fluid slots as a single storage: fill and drain go through
 * PortPool, amount and capacity report the whole pool.
 */
public final class PooledFluidStorage implements NeroFluidStorage {
    private final Supplier<List<? extends PortPool.Slot<Fluid>>> slots;

    /** Lazy view: the slot list is resolved on each call. */
    public PooledFluidStorage(Supplier<List<? extends PortPool.Slot<Fluid>>> slots) {
        this.slots = slots;
    }

    private List<? extends PortPool.Slot<Fluid>> slots() {
        List<? extends PortPool.Slot<Fluid>> list = slots.get();
        return list == null ? List.of() : list;
    }

    /** Whether any slot accepts the fluid at all. */
    public boolean accepts(Fluid fluid) {
        if (fluid == null || fluid == Fluids.EMPTY) {
            return false;
        }
        for (PortPool.Slot<Fluid> slot : slots()) {
            if (slot.slotAccepts(fluid)) {
                return true;
            }
        }
        return false;
    }

    /** Amount held of this fluid. */
    public long amountOf(Fluid fluid) {
        return PortPool.amountOf(slots(), fluid);
    }

    /** Drains up to the given amount of this fluid from the pool. */
    public long drainFluid(Fluid fluid, long amount, boolean simulate) {
        return PortPool.drainFluid(slots(), fluid, amount, simulate);
    }

    /** Room for this fluid across the pool's slots. */
    public long roomFor(Fluid fluid) {
        return PortPool.roomFor(slots(), fluid);
    }

    @Override
    public Fluid getFluid() {
        Fluid fluid = PortPool.fluid(slots());
        return fluid == null ? Fluids.EMPTY : fluid;
    }

    @Override
    public long getAmount() {
        return PortPool.amount(slots());
    }

    public long getCapacity() {
        return PortPool.capacity(slots());
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        if (fluid == null || fluid == Fluids.EMPTY) {
            return 0L;
        }
        return PortPool.fill(slots(), fluid, amount, simulate);
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return PortPool.drain(slots(), amount, simulate);
    }
}
