/*
 * Connects the game's block entity renderer interface to this package's render-state renderer.
 * Each render call creates a new state, extracts data from the block entity and sets the light. It
 * then submits the state through a collector that wraps the buffer source. Bounding box queries
 * are passed straight to the wrapped renderer.
 */
package za.co.weldedor.neropower.client.render.legacy;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Adapts a render-state based block entity renderer to the game's block entity renderer interface,
 * building a fresh render state for every draw.
 */
public final class LegacyBlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState>
        implements net.minecraft.client.renderer.blockentity.BlockEntityRenderer<T> {
    private final za.co.weldedor.neropower.client.render.legacy.BlockEntityRenderer<T, S> renderer;
    /**
     * A single camera state with no fields is reused for every submit.
     */
    private final CameraRenderState camera = new CameraRenderState();

    public LegacyBlockEntityRenderer(za.co.weldedor.neropower.client.render.legacy.BlockEntityRenderer<T, S> renderer) {
        this.renderer = renderer;
    }

    private void draw(T blockEntity, float partialTicks, PoseStack pose, MultiBufferSource buffers,
            int combinedLight, Vec3 cameraPosition) {
        S state = renderer.createRenderState();
        // No crumbling overlay is passed, so breakProgress is null for every draw made here.
        renderer.extractRenderState(blockEntity, state, partialTicks, cameraPosition, null);
        // Assigned after extraction, so the light given to render replaces any value the
        // extraction step stored.
        state.lightCoords = combinedLight;
        renderer.submit(state, pose, new SubmitNodeCollector(buffers), camera);
    }

    @Override
    public AABB getRenderBoundingBox(T blockEntity) {
        return renderer.getRenderBoundingBox(blockEntity);
    }

    @Override
    public void render(T blockEntity, float partialTicks, PoseStack pose, MultiBufferSource buffers,
            int packedLight, int packedOverlay, Vec3 cameraPosition) {
        // packedOverlay is dropped; only the packed light reaches the render state.
        draw(blockEntity, partialTicks, pose, buffers, packedLight, cameraPosition);
    }
}
