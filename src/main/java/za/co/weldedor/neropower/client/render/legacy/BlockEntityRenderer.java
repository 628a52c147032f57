/*
 * Defines a renderer contract with three steps: create an empty state, fill it from a block
 * entity, then submit that state with a pose stack and collector. The default extraction copies
 * position, block state, type and crumbling overlay, but it does not set lightCoords.
 */
package za.co.weldedor.neropower.client.render.legacy;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTicks, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        state.breakProgress = breakProgress;
    }

    void submit(S renderState, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraState);

    /**
     * By default the bounds cover only the single block at the entity's position.
     */
    default AABB getRenderBoundingBox(T blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }
}
