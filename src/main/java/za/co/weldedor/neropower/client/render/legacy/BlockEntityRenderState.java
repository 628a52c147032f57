/*
 * Mutable per-draw holder that a block entity renderer fills from a block entity before submitting
 * it for drawing.
 */
package za.co.weldedor.neropower.client.render.legacy;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState;
    public BlockEntityType<?> blockEntityType;
    /**
     * Packed light value, which the adapter sets after extraction.
     */
    public int lightCoords;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;
}
