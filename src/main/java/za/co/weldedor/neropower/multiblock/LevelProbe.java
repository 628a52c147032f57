package za.co.weldedor.neropower.multiblock;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A {@link Probe} over a live level: unloaded chunks read as {@link Cell#UNLOADED}. */
public final class LevelProbe implements Probe {
    private final Level level;
    private final Function<BlockState, Cell> cells;

    public LevelProbe(Level level, Function<BlockState, Cell> cells) {
        this.level = level;
        this.cells = cells;
    }

    @Override
    public Cell at(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return level.hasChunkAt(pos) ? cells.apply(level.getBlockState(pos)) : Cell.UNLOADED;
    }

    /** True when every chunk the footprint touches is loaded. */
    @Override
    public boolean loaded(Bounds bounds) {
        for (int cx = bounds.minX() >> 4; cx <= bounds.maxX() >> 4; cx++) {
            for (int cz = bounds.minZ() >> 4; cz <= bounds.maxZ() >> 4; cz++) {
                if (!level.hasChunkAt(new BlockPos(cx << 4, bounds.minY(), cz << 4))) return false;
            }
        }
        return true;
    }
}
