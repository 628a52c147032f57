/*
 * Defines a plain block that takes part in multiblocks and reports each placement and removal to
 * MultiblockIndex.markDirty with its dimension and coordinates; notifyChanged is public so machine
 * blocks set into a structure can report the same way.
 */
package za.co.weldedor.neropower.multiblock;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/** A passive block of a multiblock; placing or removing one marks the structures around it dirty. */
public class MultiblockPartBlock extends Block {
    public static final MapCodec<MultiblockPartBlock> CODEC = BlockCodecs.simple(MultiblockPartBlock::new);

    public MultiblockPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** Marks every registered multiblock whose footprint holds {@code pos} for revalidation (server only). */
    public static void notifyChanged(Level level, BlockPos pos) {
        // The index is only marked on the server, so client-side placements leave it untouched.
        if (!level.isClientSide()) {
            MultiblockIndex.markDirty(level.dimension(), pos.getX(), pos.getY(), pos.getZ());
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // A state change within the same block is not a structural change, so it marks nothing.
        if (!oldState.is(state.getBlock())) notifyChanged(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        // Marks after the superclass has updated neighbours, on every removal.
        notifyChanged(level, pos);
    }
}
