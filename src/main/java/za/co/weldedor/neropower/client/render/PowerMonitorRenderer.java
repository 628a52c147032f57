package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.grid.MonitorRing;
import za.co.weldedor.neropower.grid.PowerMonitorBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * PowerMonitorBlockEntity renderer: the status lamp and three traces on the
 * face screen — intake and outflow normalized to the ring's peak, and store.
 */
public class PowerMonitorRenderer implements BlockEntityRenderer<PowerMonitorBlockEntity, PowerMonitorRenderer.State> {
    private static final PowerRenderHelper.LampSocket SOCKET = PowerRenderHelper.LampSocket.model(13F, 1F, 13.5F,
            15F, 3F, 14F);

    static final int COLUMNS = 20;
    private static final float AREA_LEFT = 0.84375F;
    private static final float AREA_WIDTH = 11F / 16F;
    private static final float AREA_Y0 = 5F / 16F;
    private static final float AREA_HEIGHT = 8F / 16F;
    private static final float STROKE = 0.5F / 16F;
    // Screen depth and the spacing between the stacked trace layers.
    private static final float SCREEN_Z = 0.9335F;
    private static final float LAYER = 0.002F;

    private static final float UV0 = 0.25F, UV1 = 0.75F;

    private static final int IN_RGB = 0xE0B33A;
    private static final int OUT_RGB = 0x24D0DE;
    private static final int STORED_RGB = 0xF2F4F6;
    // Trace brightness beyond LIVE_RANGE.
    private static final float STALE_DIM = 0.45F;
    // Distances for full brightness, for drawing traces, and for drawing at all.
    private static final double LIVE_RANGE = 16.0, FULL_DETAIL = 24.0, REDUCED_DETAIL = 48.0;

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(PowerMonitorBlockEntity e) {
        // Everything drawn fits within the block.
        return new AABB(e.getBlockPos());
    }

    // Trace columns hold 0..1 values with -1 = unsampled. Without a source
    // only a row of dashes is drawn.
    public static class State extends BlockEntityRenderState {
        boolean visible;
        boolean traces;
        boolean source;
        float gain = 1F;
        final float[] in = new float[COLUMNS];
        final float[] out = new float[COLUMNS];
        final float[] stored = new float[COLUMNS];
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
    }

    @Override
    public void extractRenderState(PowerMonitorBlockEntity e, State state, float partialTickTime,
            Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(e, state, partialTickTime, cameraPos, breakProgress);
        Level level = e.getLevel();
        state.facing = e.getBlockState().getValue(NeroTechMachineBlock.FACING);
        double dist = Math.sqrt(e.getBlockPos().distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        state.visible = dist <= REDUCED_DETAIL;
        state.traces = dist <= FULL_DETAIL;
        state.gain = dist <= LIVE_RANGE ? 1F : STALE_DIM;
        state.source = e.hasSource();
        PowerRenderHelper.lampExtract(state.lamp, e.readoutCode(), false, level, partialTickTime);

        if (!state.traces) {
            return;
        }
        fill(e.ring(), state.in, state.out, state.stored);
    }

    /** Downsample the ring to the trace columns, each column averaging its
        span. Intake and outflow are normalized to the ring's peak; with fewer
        samples than columns the leading columns stay unsampled (-1). */
    static void fill(MonitorRing r, float[] in, float[] out, float[] stored) {
        int n = r.size();
        long peak = 1; // floor: an all-zero ring renders flat, not 0/0
        for (int k = 0; k < n; k++) {
            peak = Math.max(peak, Math.max(r.in(k), r.out(k)));
        }
        for (int col = 0; col < COLUMNS; col++) {
            int k0;
            int k1;
            if (n >= COLUMNS) {
                k0 = col * n / COLUMNS;
                k1 = Math.max(k0 + 1, (col + 1) * n / COLUMNS);
            } else {
                k0 = col - (COLUMNS - n);
                k1 = k0 + 1;
            }
            if (k0 < 0 || n == 0) {
                in[col] = -1F;
                out[col] = -1F;
                stored[col] = -1F;
                continue;
            }
            double si = 0, so = 0, ss = 0;
            for (int k = k0; k < k1; k++) {
                si += r.in(k);
                so += r.out(k);
                ss += r.storedPermille(k);
            }
            int cnt = k1 - k0;
            in[col] = (float) Math.min(1, si / cnt / peak);
            out[col] = (float) Math.min(1, so / cnt / peak);
            // Stored is scaled against 1000 permille, not the peak.
            stored[col] = (float) Math.min(1, ss / cnt / 1000.0);
        }
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector,
            CameraRenderState cameraRenderState) {
        if (!state.visible) {
            return;
        }
        pose.pushPose();
        PowerRenderHelper.rotateToFacing(pose, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, pose, collector, SOCKET);
        if (state.traces) {
            float gain = state.gain;
            boolean real = state.source;
            // Snapshot the columns for the deferred geometry callback.
            float[] in = state.in.clone();
            float[] out = state.out.clone();
            float[] stored = state.stored.clone();
            collector.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX),
                    (last, consumer) -> {
                if (!real) {
                    // No source: dashes instead of traces.
                    dashes(consumer, last, PowerRenderHelper.dim(STORED_RGB, 0.5F * gain));
                    return;
                }
                // Stored at the screen, then outflow and intake layered in front.
                trace(consumer, last, stored, PowerRenderHelper.dim(STORED_RGB, gain), SCREEN_Z);
                trace(consumer, last, out, PowerRenderHelper.dim(OUT_RGB, gain), SCREEN_Z - LAYER);
                trace(consumer, last, in, PowerRenderHelper.dim(IN_RGB, gain), SCREEN_Z - LAYER * 2);
            });
        }
        pose.popPose();
    }

    private static void trace(VertexConsumer consumer, PoseStack.Pose last, float[] series,
            int rgb, float z) {
        float prev = -1F;
        float step = AREA_WIDTH / COLUMNS;
        for (int col = 0; col < COLUMNS; col++) {
            float v = series[col];
            if (v < 0) {
                prev = -1F; // unsampled gap: lift the pen
                continue;
            }
            float y = AREA_Y0 + v * (AREA_HEIGHT - STROKE);
            // Column 0 sits at the left edge of the area as seen from the
            // model's coordinates; later columns step away from it.
            float x1 = AREA_LEFT - col * step;
            float x0 = x1 - step;
            float from = prev < 0 ? y : prev; // after a gap, start from the dot
            cell(consumer, last, rgb, x0, Math.min(from, y), x1, Math.max(from, y) + STROKE, z);
            prev = y;
        }
    }

    // A dash in every other column at mid height.
    private static void dashes(VertexConsumer consumer, PoseStack.Pose last, int rgb) {
        float step = AREA_WIDTH / COLUMNS;
        float y = AREA_Y0 + 0.5F * (AREA_HEIGHT - STROKE);
        for (int col = 0; col < COLUMNS; col += 2) {
            float x1 = AREA_LEFT - col * step;
            cell(consumer, last, rgb, x1 - step, y, x1, y + STROKE, SCREEN_Z);
        }
    }

    private static void cell(VertexConsumer consumer, PoseStack.Pose last, int rgb,
            float x0, float y0, float x1, float y1, float z) {
        PowerRenderHelper.face(consumer, last, 15728880, rgb, 0F, 0F, -1F,
                x0, y0, z, UV1, UV1, x0, y1, z, UV1, UV0, x1, y1, z, UV0, UV0, x1, y0, z, UV0, UV1);
    }
}
