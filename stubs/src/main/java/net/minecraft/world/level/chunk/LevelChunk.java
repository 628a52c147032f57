// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (NeroPower build host; not the real class).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A 16-wide column of the level: its non-air block states and its block entities. */
public class LevelChunk {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level) {
        this.level = level;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /** Replaces the state at {@code pos} as 1.21.x does; the old state, or null when nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean blockChanged = !old.is(state.getBlock());
        if (blockChanged && old.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !level.isClientSide()) be.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
        }
        // Only the map changes; Minecraft's chunk also updates heightmaps and lighting and marks
        // itself unsaved.
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (blockChanged && level instanceof ServerLevel server && ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved)) {
            old.affectNeighborsAfterRemoval(server, pos, moved);
        }
        if (!level.isClientSide()) state.onPlace(level, pos, old, moved);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        return old;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        // Minecraft's setBlockEntity registers no ticker; that is done by its
        // addAndRegisterBlockEntity, which setBlockState calls.
        level.addBlockEntityTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
