// Replacement for NeroTech's machine.MediumExchange, written from NeroPower's calls.
package za.co.weldedor.nerotech.machine;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.platform.CoreCapabilities;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerotech.api.MachineSettings;

/** Pipe-less exchange of media with neighbouring machines. */
public final class MediumExchange {
    private MediumExchange() {}

    /**
     * Pulls gas {@code accepts} allows into {@code into} from the neighbours on the faces whose gas mode
     * {@code pulls}, skipping neighbours {@code skipNeighbour} matches; up to the machine transfer rate
     * per face. Returns what moved.
     */
    public static long pullGas(Level level, BlockPos pos, SideConfigComponent config, NeroGasStorage into,
            Predicate<za.co.weldedor.nerolandcore.sideconfig.SideMode> pulls, Predicate<Identifier> accepts,
            Predicate<BlockEntity> skipNeighbour) {
        long total = 0L;
        long budget = Math.max(1, MachineSettings.machineMaxTransfer());
        for (Direction side : Direction.values()) {
            if (!pulls.test(config.mode(Channel.GAS, side))) continue;
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at)) continue;
            BlockEntity neighbour = level.getBlockEntity(at);
            if (neighbour == null || skipNeighbour.test(neighbour)) continue;
            NeroGasStorage source = level.getCapability(CoreCapabilities.GAS, at, side.getOpposite());
            if (source == null || source == into || source.getAmount() <= 0L) continue;
            Identifier gas = source.getGas();
            if (gas == null || !accepts.test(gas)) continue;
            total += MediumTransfer.move(new MediumTransfer.Store() {
                public long drain(long max, boolean simulate) {
                    return source.drain(max, simulate);
                }

                public long fill(long amount, boolean simulate) {
                    return 0L;
                }
            }, new MediumTransfer.Store() {
                public long drain(long max, boolean simulate) {
                    return 0L;
                }

                public long fill(long amount, boolean simulate) {
                    return into.fill(gas, amount, simulate);
                }
            }, budget);
        }
        return total;
    }
}
