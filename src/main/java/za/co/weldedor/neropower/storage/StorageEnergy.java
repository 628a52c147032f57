package za.co.weldedor.neropower.storage;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.neropower.registry.ModTags;

/**
 * Shared energy helpers for storage blocks: what counts as a storage, and pushing energy out
 * to neighbours.
 */
public final class StorageEnergy {

    private StorageEnergy() {}

    /** True if {@code be} is a storage: a known storage type or a block in {@link ModTags#ENERGY_STORAGES}. */
    public static boolean isStorage(@Nullable BlockEntity be) {
        return be instanceof PoolMember
                || be instanceof BankControllerBlockEntity
                || be instanceof MomentumWheelBlockEntity
                || be instanceof SmesControllerBlockEntity
                || (be != null && be.getBlockState().is(ModTags.ENERGY_STORAGES));
    }

    /**
     * Pushes up to {@code budget} FE from {@code source} into neighbouring energy blocks on the
     * faces the side config lets energy out of. A neighbour matched by {@code skip} is passed
     * over according to {@link PoolMath#shouldSkip}. With a non-negative
     * {@code priorityThresholdPermille}, only neighbours below that fill receive energy.
     *
     * @return the amount moved
     */
    public static long pushToNeighbours(Level level, BlockPos pos, NeroEnergyStorage source, long budget,
                                        @Nullable SideConfigComponent sideConfig,
                                        @Nullable Predicate<BlockPos> skip,
                                        int priorityThresholdPermille) {
        // Nothing can move with no budget or an empty source, so skip the neighbour lookups
        // entirely.
        if (budget <= 0L || source.getAmount() <= 0L) {
            return 0L;
        }
        // A side config without the energy channel is ignored, and every face may then push.
        SideConfigComponent cfg = (sideConfig != null && sideConfig.config().has(Channel.ENERGY))
                ? sideConfig
                : null;
        long moved = 0L;
        for (Direction side : Direction.values()) {
            // Room is recomputed per face, so the total moved never exceeds budget across all six
            // faces.
            long room = budget - moved;
            if (room <= 0L || source.getAmount() <= 0L) {
                break;
            }
            if (cfg != null && !cfg.config().modeAbsolute(Channel.ENERGY, cfg.facing(), side).canExtract()) {
                continue;
            }
            var npos = pos.relative(side);
            // The storage check runs only for neighbours the predicate did not match, so a matched
            // neighbour's block entity is never looked up here.
            boolean skipped = skip != null && skip.test(npos);
            if (PoolMath.shouldSkip(!skipped && isStorage(level.getBlockEntity(npos)), skipped)) {
                continue;
            }
            NeroEnergyStorage target = EnergyLookup.INSTANCE.find(level, npos, side.getOpposite());
            // Excluding the source itself stops a block from exchanging energy with its own
            // buffer.
            if (target == null || target == source || !target.canReceive()) {
                continue;
            }
            // A negative threshold turns the fill filter off.
            if (priorityThresholdPermille >= 0
                    && !PoolMath.belowThreshold(target.getAmount(), target.getCapacity(), priorityThresholdPermille)) {
                continue;
            }
            // Simulating first means the target is offered no more than the source can give. The
            // real extract then takes only what was accepted: room 100, source 60, target takes
            // 25, so 25 leaves and 25 is counted.
            long offer = source.extract(room, true);
            if (offer <= 0L) {
                continue;
            }
            long accepted = target.insert(offer, false);
            if (accepted > 0L) {
                source.extract(accepted, false);
                moved += accepted;
            }
        }
        return moved;
    }
}
