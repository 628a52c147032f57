package za.co.weldedor.neropower.backend;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import za.co.weldedor.neropower.registry.ModTags;

/**
 * Face shielding for emitting blocks: a neighbour tagged RADIATION_BARRIER covers that face.
 */
public final class Shielding {
    private Shielding() {}

    /** The faces of {@code pos} whose neighbour is not a radiation barrier. */
    public static int unshieldedFaces(Level level, BlockPos pos) {
        int open = 0;
        for (Direction side : Direction.values()) {
            if (!level.getBlockState(pos.relative(side)).is(ModTags.RADIATION_BARRIER)) open++;
        }
        return open;
    }
}
