package za.co.weldedor.neropower.beam;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Where a beam goes: a block position in a dimension (id string, may be empty). */
public record BeamTarget(BlockPos pos, String dimension) {

    public static BeamTarget of(BlockPos pos, String dimension) {
        return new BeamTarget(pos.immutable(), dimension == null ? "" : dimension);
    }

    public static BeamTarget of(BlockPos pos, Level level) {
        return of(pos, dimensionOf(level));
    }

    /** The dimension id string of a level. */
    public static String dimensionOf(Level level) {
        return level.dimension().identifier().toString();
    }

    public boolean sameDimension(Level level) {
        return !dimension.isEmpty() && dimension.equals(dimensionOf(level));
    }
}
