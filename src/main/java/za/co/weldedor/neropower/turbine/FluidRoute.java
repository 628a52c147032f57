package za.co.weldedor.neropower.turbine;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/**
 * Several tanks as one storage: fill goes to the first input tank that
 * accepts the fluid, drain takes from the output tank, and the output (or
 * else the first input) is what amount and fluid queries report.
 */
public final class FluidRoute implements NeroFluidStorage {
    private final List<TurbineTank> inputs;
    @Nullable
    private final TurbineTank output;

    public FluidRoute(List<TurbineTank> inputs, @Nullable TurbineTank output) {
        this.inputs = List.copyOf(inputs);
        this.output = output;
    }

    @Nullable
    private TurbineTank shown() {
        if (output != null) {
            return output;
        }
        return inputs.isEmpty() ? null : inputs.get(0);
    }

    @Override
    public Fluid getFluid() {
        TurbineTank tank = shown();
        return tank == null ? Fluids.EMPTY : tank.getFluid();
    }

    @Override
    public long getAmount() {
        TurbineTank tank = shown();
        return tank == null ? 0L : tank.getAmount();
    }

    public long getCapacity() {
        TurbineTank tank = shown();
        return tank == null ? 0L : tank.getCapacity();
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        for (TurbineTank tank : inputs) {
            if (tank.accepts(fluid)) {
                return tank.fill(fluid, amount, simulate);
            }
        }
        return 0L;
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return output == null ? 0L : output.drain(amount, simulate);
    }
}
