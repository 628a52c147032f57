package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

/**
 * The slice of a cell that the shared-pool balancer distributes: an own buffer plus tuning values.
 */
public interface PoolMember {

    /** The cell's own buffer. */
    NeroEnergyStorage poolBuffer();

    /** The cell's per-tick transfer limit. */
    long poolIo();

    /** Whether the cell sits on the fast tier. */
    boolean fastTier();

    BlockPos getBlockPos();

    boolean isRemoved();
}
