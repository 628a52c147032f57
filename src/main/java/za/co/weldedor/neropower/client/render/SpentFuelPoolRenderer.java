package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.backend.SpentFuelPoolBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Spent fuel pool. Four rod heads sit on a 2x2 grid, each tinted by its cooling step (0 = empty slot).
 * Up close the rods are boxes, the rim shimmers and, while the readout is 5, sparks rise above the
 * rods; further out each rod collapses to its top face; beyond the reduced tier nothing is drawn.
 */
public class SpentFuelPoolRenderer implements BlockEntityRenderer<SpentFuelPoolBlockEntity, SpentFuelPoolRenderer.State> {
    private static final Identifier ROD_TEX = PowerRenderHelper.texture("spent_fuel_pool_rod_head");
    private static final int SLOTS = 4;

    /**
     * The rod centres are in pixels and are divided by 16 where they are used.
     */
    private static final float[][] CELLS = {{4.5f, 4.5f}, {11.5f, 4.5f}, {4.5f, 11.5f}, {11.5f, 11.5f}};
    private static final float ROD_HALF = 3f / 32f;      // the rod is 3 px wide
    private static final float ROD_Y0 = 4.032f / 16f;
    private static final float ROD_Y1 = 10f / 16f;
    /**
     * Index 0 is never drawn because step 0 marks an empty slot. The clamp in extractRenderState
     * keeps the index within 0..4.
     */
    private static final int[] STEP_RGB = {
            0, 0x4A4A48, 0xCC7012, 0xFFA028, 0xFFE2A0};
    private static final PowerRenderHelper.LampSocket SOCKET = PowerRenderHelper.LampSocket.model(13f, 8f, -0.5f, 15f, 10f, 0f);

    private static final float RIM_Y = 12f / 16f;
    private static final float SPARK_HALF = 1.2f / 32f;

    /** Squared camera distances for the full and reduced detail tiers. */
    private static final double FULL_DETAIL_SQ = 24.0 * 24.0;
    private static final double REDUCED_SQ = 48.0 * 48.0;
    private static final int DETAIL_FULL = 0;
    private static final int DETAIL_REDUCED = 1;
    private static final int DETAIL_NONE = 2;

    public static class State extends BlockEntityRenderState {
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        final int[] step = new int[SLOTS];
        Direction facing = Direction.NORTH;
        int detail;
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public AABB getRenderBoundingBox(SpentFuelPoolBlockEntity be) {
        // The margin holds the sparks. The highest spark tops out below 0.75 + 7/16 + 0.0375 ≈
        // 1.225, which fits inside the block plus 0.5.
        return new AABB(be.getBlockPos()).inflate(0.5);
    }

    @Override
    public void extractRenderState(SpentFuelPoolBlockEntity be, State state, float partial, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partial, camera, breakProgress);
        state.facing = be.getBlockState().getValue(NeroTechMachineBlock.FACING);
        // Clamping keeps STEP_RGB indexing in range for any value the block entity reports.
        for (int slot = 0; slot < SLOTS; slot++) state.step[slot] = Mth.clamp(be.renderCoolStep(slot), 0, 4);
        PowerRenderHelper.lampExtract(state.lamp, be.renderReadout(), true, be.getLevel(), partial);
        BlockPos pos = be.getBlockPos();
        double dx = pos.getX() + 0.5 - camera.x, dy = pos.getY() + 0.5 - camera.y, dz = pos.getZ() + 0.5 - camera.z;
        double dsq = dx * dx + dy * dy + dz * dz;
        // This compares squared distances against 576 and 2304, which avoids a square root.
        state.detail = dsq <= FULL_DETAIL_SQ ? DETAIL_FULL : dsq <= REDUCED_SQ ? DETAIL_REDUCED : DETAIL_NONE;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState renderState) {
        if (state.detail == DETAIL_NONE) return;
        final int light = 0xF000F0;
        final boolean full = state.detail == DETAIL_FULL;
        final int[] step = state.step;
        pose.pushPose();
        PowerRenderHelper.rotateToFacing(pose, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, pose, collector, SOCKET);
        // Steps are at least 0 after the clamp, so a sum of 0 means every slot is empty and
        // nothing is submitted.
        if (step[0] + step[1] + step[2] + step[3] > 0) {
            // boxes at full detail, a single top face further out
            collector.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(ROD_TEX), (mat, consumer) -> {
                for (int slot = 0; slot < SLOTS; slot++) {
                    if (step[slot] <= 0) continue;
                    rod(consumer, mat, light, STEP_RGB[step[slot]], CELLS[slot][0] / 16f, CELLS[slot][1] / 16f, full);
                }
            });
        }
        if (full) {
            PowerRenderHelper.shimmerSubmit(state.lamp, pose, collector, RIM_Y);
            // sparks above each rod, staggered by 7 ticks per slot
            if (state.lamp.readout == 5 && state.lamp.animate) {
                float time = state.lamp.time;
                collector.order(2).submitCustomGeometry(pose, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX), (mat, consumer) -> {
                    // Four slots times 7 ticks equals the 28-tick cycle, so the sparks start
                    // evenly spaced, one every 7 ticks.
                    for (int slot = 0; slot < SLOTS; slot++)
                        spark(consumer, mat, light, CELLS[slot][0] / 16f, CELLS[slot][1] / 16f, time + slot * 7f);
                });
            }
        }
        pose.popPose();
    }

    /** One rod: a box when near, otherwise only its top face at the tip height. */
    private static void rod(VertexConsumer v, PoseStack.Pose pose, int light, int rgb,
                            float cx, float cz, boolean box) {
        float x0 = cx - ROD_HALF, x1 = cx + ROD_HALF, z0 = cz - ROD_HALF, z1 = cz + ROD_HALF;
        if (box) {
            PowerRenderHelper.box(v, pose, light, rgb, x0, ROD_Y0, z0, x1, ROD_Y1, z1);
            return;
        }
        // At the reduced tier the rod is a single upward face at ROD_Y1.
        PowerRenderHelper.face(v, pose, light, rgb, 0, 1, 0, x0, ROD_Y1, z0, 0, 0, x0, ROD_Y1, z1, 0, 1, x1, ROD_Y1, z1, 1, 1, x1, ROD_Y1, z0, 1, 0);
    }

    /** One spark: visible for the first 6 ticks of every 28, rising one pixel per tick above the rim. */
    private static void spark(VertexConsumer v, PoseStack.Pose pose, int light, float cx, float cz, float time) {
        // Spark height is RIM_Y + 1/16 at phase 0 and approaches RIM_Y + 7/16 just before phase 6.
        float phase = time % 28f;
        if (phase >= 6f) return;
        float y = RIM_Y + (1 + phase) / 16f;
        PowerRenderHelper.box(v, pose, light, 0xB6F23A, cx - SPARK_HALF, y - SPARK_HALF, cz - SPARK_HALF,
                cx + SPARK_HALF, y + SPARK_HALF, cz + SPARK_HALF);
    }
}
