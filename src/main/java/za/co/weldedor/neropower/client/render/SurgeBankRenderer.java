/*
 * Draws a machine's readout lamp and a short spark quad, split into an extraction pass that fills
 * a State snapshot and a submit pass that draws only from that snapshot. extractRenderState reads
 * facing, camera distance, lamp data and the CANS block property. It keeps change tracking on the
 * block entity itself (displayInit, displayPos, displayLastTick), so a spark shows for a few ticks
 * after the count changes. submit rotates to the facing, submits the lamp, then the spark quad
 * when flagged.
 */
package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.storage.SurgeBankBlock;
import za.co.weldedor.neropower.storage.SurgeBankBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Renders the Surge Bank's readout lamp plus a brief spark whenever the
 * stored cell count ({@code cans}) changes.
 *
 * <p>The renderer runs on the state-extraction / submit split.
 */
public class SurgeBankRenderer implements BlockEntityRenderer<SurgeBankBlockEntity, SurgeBankRenderer.State> {

    private static final Identifier SPARK_TEX = PowerRenderHelper.texture("surge_bank_spark");

    private static final PowerRenderHelper.LampSocket SOCKET =
            PowerRenderHelper.LampSocket.model(13f, 0.5f, -0.5f, 15f, 2.5f, 0f);

    /** Spark visibility in ticks after the cell count changes. */
    private static final int SPARK_TICKS = 5;

    /**
     * Spark quad bounds in block units: 0.0625 to 0.9375 spans pixels 1 to 15 across, 0.65625 to
     * 0.96875 spans pixels 10.5 to 15.5 up, placed at half depth.
     */
    private static final float SPARK_X0 = 0.0625F;
    private static final float SPARK_X1 = 0.9375F;
    private static final float SPARK_Y0 = 0.65625F;
    private static final float SPARK_Y1 = 0.96875F;
    private static final float SPARK_Z = 0.5F;

    /** Camera distances: sparks only within FULL_DETAIL, nothing drawn beyond REDUCED_DETAIL. */
    private static final double FULL_DETAIL = 24.0;
    /**
     * Between 24 and 48 blocks the lamp still draws but the spark does not.
     */
    private static final double REDUCED_DETAIL = 48.0;

    /**
     * Filled by extractRenderState and read by submit; the lamp object is kept and refilled each
     * frame.
     */
    public static class State extends BlockEntityRenderState {
        boolean visible;
        boolean spark;
        boolean flip;
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(SurgeBankBlockEntity blockEntity) {
        // Culling box is exactly the single block cell.
        return new AABB(blockEntity.getBlockPos());
    }

    @Override
    public void extractRenderState(SurgeBankBlockEntity blockEntity, State state, float partialTicks,
                                   Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);
        Level level = blockEntity.getLevel();
        BlockState blockState = blockEntity.getBlockState();
        state.facing = blockState.getValue(NeroTechMachineBlock.FACING);
        // Square root of the squared distance to the block centre, so it compares directly with
        // the linear thresholds.
        double distance = Math.sqrt(blockEntity.getBlockPos().distToCenterSqr(
                cameraPosition.x, cameraPosition.y, cameraPosition.z));
        state.visible = distance <= REDUCED_DETAIL;
        // The lamp is filled and the spark cleared before the null-level return, so a frame
        // without a level still has lamp data and no stale spark.
        PowerRenderHelper.lampExtract(state.lamp, blockEntity.readoutCode(), false, level, partialTicks);
        state.spark = false;
        if (level == null) {
            return;
        }
        // A block state without the CANS property counts as 0.
        int cans = blockState.hasProperty(SurgeBankBlock.CANS)
                ? blockState.getValue(SurgeBankBlock.CANS) : 0;
        long tick = level.getGameTime();
        // On the first frame the last change is backdated by SPARK_TICKS, so age is 5 and fails
        // age < 5, meaning no spark on load.
        if (!blockEntity.displayInit) {
            blockEntity.displayInit = true;
            blockEntity.displayPos = cans;
            blockEntity.displayLastTick = tick - SPARK_TICKS;
        } else if ((int) blockEntity.displayPos != cans) {
            blockEntity.displayPos = cans;
            blockEntity.displayLastTick = tick;
        }
        long age = tick - blockEntity.displayLastTick;
        // age >= 0 rejects a stored tick ahead of the current game time, and the spark also needs
        // an animating lamp within 24 blocks.
        state.spark = state.lamp.animate && distance <= FULL_DETAIL
                && age >= 0L && age < SPARK_TICKS;
        // Mirror the spark texture on alternate ticks.
        state.flip = ((tick) & 1L) == 0L;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
                       CameraRenderState cameraState) {
        if (!state.visible) {
            return;
        }
        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, poseStack, nodeCollector, SOCKET);
        if (state.spark) {
            // Swapping u0 and u1 mirrors the texture horizontally; the quad's normal points along
            // -Z.
            float u0 = state.flip ? 1F : 0F;
            float u1 = 1F - u0;
            nodeCollector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(SPARK_TEX),
                    (pose, consumer) -> PowerRenderHelper.face(consumer, pose, 15728880, 0xFFFFFF,
                            0F, 0F, -1F,
                            SPARK_X0, SPARK_Y0, SPARK_Z, u1, 1F,
                            SPARK_X0, SPARK_Y1, SPARK_Z, u1, 0F,
                            SPARK_X1, SPARK_Y1, SPARK_Z, u0, 0F,
                            SPARK_X1, SPARK_Y0, SPARK_Z, u0, 1F));
        }
        // Pops the pose pushed above; the early invisible return happens before the push, so
        // pushes and pops stay paired.
        poseStack.popPose();
    }
}
