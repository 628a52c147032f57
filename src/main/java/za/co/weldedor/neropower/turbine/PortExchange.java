package za.co.weldedor.neropower.turbine;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.platform.FluidLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.ChannelConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerotech.machine.MediumTransfer;

/**
 * Fluid exchange between a machine's storage and its neighbours through the
 * side-configured fluid ports.
 */
public final class PortExchange {
    private PortExchange() {}

    @Nullable
    private static ChannelConfig channel(@Nullable SideConfigComponent config) {
        if (config != null && config.config().has(Channel.FLUID)) {
            return config.config().get(Channel.FLUID);
        }
        return null;
    }

    /**
     * Push the held fluid out to the neighbour on each enabled side, up to
     * the interval's budget per side. With {@code guarded}, whether the
     * neighbour takes water is probed and passed to the push rule.
     * Returns mB actually moved.
     */
    public static long push(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroFluidStorage own,
            boolean guarded,
            int interval) {
        ChannelConfig cfg = channel(config);
        if (cfg == null) {
            return 0L;
        }
        long budget = PortTransfer.budget(interval);
        long total = 0L;
        for (Direction side : Direction.values()) {
            Fluid fluid = own.getFluid();
            if (own.getAmount() <= 0L || fluid == null || fluid == Fluids.EMPTY) {
                break;
            }
            SideMode mode = config.config().modeAbsolute(Channel.FLUID, config.facing(), side);
            if (mode == null || mode == SideMode.DISABLED) {
                continue;
            }
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at)) {
                continue;
            }
            NeroFluidStorage sink = FluidLookup.INSTANCE.find(level, at, side.getOpposite());
            if (sink == null || sink == own) {
                continue;
            }
            // A simulated one-mB water fill probes whether the neighbour takes water.
            boolean takesWater = guarded && sink.fill(Fluids.WATER, 1L, true) > 0L;
            if (!PortTransfer.pushes(mode, cfg.autoEject(), guarded, takesWater)) {
                continue;
            }
            total += MediumTransfer.move(store(own, fluid), store(sink, fluid), budget);
        }
        return total;
    }

    /**
     * Pull wanted fluid into the owner from neighbours on pulling sides,
     * only when auto-input is on. Returns mB actually moved.
     */
    public static long pull(
            Level level,
            BlockPos pos,
            @Nullable SideConfigComponent config,
            NeroFluidStorage own,
            Predicate<Fluid> wants,
            int interval) {
        ChannelConfig cfg = channel(config);
        if (cfg == null || !cfg.autoInput()) {
            return 0L;
        }
        long budget = PortTransfer.budget(interval);
        long total = 0L;
        for (Direction side : Direction.values()) {
            SideMode mode = config.config().modeAbsolute(Channel.FLUID, config.facing(), side);
            if (!PortTransfer.pulls(mode, cfg.autoInput())) {
                continue;
            }
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at)) {
                continue;
            }
            NeroFluidStorage source = FluidLookup.INSTANCE.find(level, at, side.getOpposite());
            if (source == null || source == own || source.getAmount() <= 0L) {
                continue;
            }
            Fluid fluid = source.getFluid();
            if (fluid == null || fluid == Fluids.EMPTY || !wants.test(fluid)) {
                continue;
            }
            total += MediumTransfer.move(store(source, fluid), store(own, fluid), budget);
        }
        return total;
    }

    /** Adapts a fluid storage to a transfer store for one fluid. */
    private static MediumTransfer.Store store(NeroFluidStorage storage, Fluid fluid) {
        return new MediumTransfer.Store() {
            public long drain(long max, boolean simulate) {
                return storage.drain(max, simulate);
            }

            public long fill(long amount, boolean simulate) {
                return storage.fill(fluid, amount, simulate);
            }
        };
    }
}
