// Replacement for Neroland Core's GatedFluidView, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.fluid;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.material.Fluid;

/** A view of a fluid store whose fills and drains pass only while their gates are open. */
public class GatedFluidView implements NeroFluidStorage {
    private final NeroFluidStorage inner;
    private final BooleanSupplier insertable;
    private final BooleanSupplier extractable;

    public GatedFluidView(NeroFluidStorage inner, BooleanSupplier insertable, BooleanSupplier extractable) {
        this.inner = inner;
        this.insertable = insertable;
        this.extractable = extractable;
    }

    public boolean insertable() {
        return insertable.getAsBoolean();
    }

    public boolean extractable() {
        return extractable.getAsBoolean();
    }

    @Override
    public Fluid getFluid() {
        return inner.getFluid();
    }

    @Override
    public long getAmount() {
        return inner.getAmount();
    }

    @Override
    public long getCapacity() {
        return inner.getCapacity();
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        return insertable() ? inner.fill(fluid, amount, simulate) : 0L;
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return extractable() ? inner.drain(amount, simulate) : 0L;
    }
}
