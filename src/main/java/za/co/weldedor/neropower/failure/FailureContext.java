package za.co.weldedor.neropower.failure;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** What a failure action knows: the failing structure's corners, its owner and the machine's id. */
public record FailureContext(BlockPos min, BlockPos max, Optional<UUID> owner, String machineId) {

    /** A radius reaching the structure's edges from its middle, at least 1. */
    public int boundsRadius() {
        int extent = Math.max(max.getX() - min.getX(), Math.max(max.getY() - min.getY(), max.getZ() - min.getZ()));
        return 1 + Math.max(0, extent) / 2;
    }
}
