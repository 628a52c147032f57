// Replacement for NeroTech's machine.MachineEnergy, written from NeroPower's calls.
package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.ChannelConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;

/** Machine energy helpers. */
public final class MachineEnergy {
    private MachineEnergy() {}

    /**
     * Auto-ejects up to {@code maxTransfer} from {@code source} into the neighbours on the faces whose
     * energy mode lets energy out (every face without a side config). Nothing moves when the energy
     * channel's auto-eject is off. Returns what moved.
     */
    public static long pushToNeighbours(Level level, BlockPos pos, NeroEnergyStorage source, long maxTransfer,
            @Nullable SideConfigComponent config) {
        boolean gated = config != null && config.config().has(Channel.ENERGY);
        if (gated) {
            ChannelConfig channel = config.config().get(Channel.ENERGY);
            if (!channel.autoEject()) return 0L;
        }
        long moved = 0L;
        for (Direction side : Direction.values()) {
            long room = maxTransfer - moved;
            if (room <= 0L || source.getAmount() <= 0L) break;
            if (gated && !config.mode(Channel.ENERGY, side).canExtract()) continue;
            BlockPos at = pos.relative(side);
            if (!level.isLoaded(at)) continue;
            NeroEnergyStorage target = EnergyLookup.INSTANCE.find(level, at, side.getOpposite());
            if (target == null || target == source) continue;
            long offer = source.extract(room, true);
            if (offer <= 0L) continue;
            long accepted = target.insert(offer, false);
            if (accepted > 0L) {
                source.extract(accepted, false);
                moved += accepted;
            }
        }
        return moved;
    }
}
