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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.generation.FuelCellBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * {@code BlockEntityRenderer} for the fuel cell: the status lamp, a bank of nine plates
 * across the front that glow while the cell runs, and a small drip in front of the core.
 *
 * <p>Fed with oxygen, a lit band sweeps along the plates, recoloured from cool to hot
 * by nearness to its centre; running on air, every other plate glows. The whole bank is
 * one draw against {@code fuel_cell_plate}; unlit plates leave no vertices.
 */
public class FuelCellRenderer implements BlockEntityRenderer<FuelCellBlockEntity, FuelCellRenderer.State> {
    private static final Identifier PLATE_TEX = PowerRenderHelper.texture("fuel_cell_plate");

    private static final PowerRenderHelper.LampSocket SOCKET =
            PowerRenderHelper.LampSocket.model(13, 11, 0.5f, 15, 13, 1f);

    // --- plate geometry, unit space ---
    private static final int PLATES = 9;
    private static final float PLATE_X = 0.25f;       // first plate centre, block sx 4
    private static final float PLATE_PITCH = 0.0625f; // one pixel between centres
    private static final float PLATE_HALF = 0.03125f; // 1px wide
    private static final float GAP = 0.004f;          // clear of the housing face
    private static final float RAISED_FRONT = 0.125f; // the cell's raised face, block sz 2
    private static final float RAISED_Y0 = 0.125f;
    private static final float RAISED_Y1 = 0.875f;
    private static final float CORE_FRONT = 0.1875f;  // the core face, block sz 3
    private static final float CORE_Y0 = 0.1875f;
    private static final float CORE_Y1 = 0.8125f;

    private static final float WAVE_TICKS = 48f;      // the gradient's sweep period
    private static final float WAVE_REACH = 1.6f;     // half-width of the lit band, in plates

    // --- the drip in front of the core ---
    private static final int DRIP_RGB = 0x6FA3D8;
    private static final float DRIP_TICKS = 30f;
    private static final float DRIP_HALF = 0.03125f;

    // renderOxygenMode codes (FuelCellBlockEntity)
    private static final int OXYGEN_FED = 0;
    private static final int OXYGEN_AIR = 1;

    private static final double FULL_DETAIL_SQ = 24 * 24;
    private static final double REDUCED_SQ = 48 * 48;
    private static final int DETAIL_FULL = 0;    // lamp + plates with top caps + drip
    private static final int DETAIL_REDUCED = 1; // lamp + plate fronts only
    private static final int DETAIL_NONE = 2;

    public static class State extends BlockEntityRenderState {
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        final int[] plateRgb = new int[PLATES];
        final boolean[] plateLit = new boolean[PLATES];
        Direction facing = Direction.NORTH;
        boolean anyLit;
        boolean drips;
        int detail = DETAIL_FULL;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(FuelCellBlockEntity cell) {
        return new AABB(cell.getBlockPos()).inflate(0.5); // half a block of slack on every side
    }

    @Override
    public void extractRenderState(FuelCellBlockEntity cell, State s, float tick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay crumble) {
        BlockEntityRenderer.super.extractRenderState(cell, s, tick, cameraPos, crumble);
        s.facing = cell.getBlockState().getValue(NeroTechMachineBlock.FACING);

        int readout = cell.renderReadout();
        PowerRenderHelper.lampExtract(s.lamp, readout, true, cell.getLevel(), tick);

        // --- the face ---
        int oxygen = cell.renderOxygenMode();
        boolean running = cell.renderActive() && (readout == 1 || readout == 3);
        s.anyLit = false;
        // Centre of the lit band in plate space, sweeping from before the first plate
        // to past the last once per period.
        float centre = (s.lamp.time % WAVE_TICKS) / WAVE_TICKS * (PLATES - 1 + 2 * WAVE_REACH) - WAVE_REACH;
        for (int i = 0; i < PLATES; i++) {
            boolean lit = false;
            int rgb = 0xCC7012;
            if (running && oxygen == OXYGEN_AIR) {
                lit = (i & 1) == 0; // on air: every other plate glows
            } else if (running && oxygen == OXYGEN_FED) {
                if (s.lamp.animate) {
                    float near = 1f - Math.abs(i - centre) / WAVE_REACH;
                    lit = near > 0f;
                    rgb = PowerRenderHelper.lerpColor(near, 0xCC7012, 0xFFA028);
                } else {
                    lit = true; // reduced motion: the wave stills, the plates glow flat
                }
            }
            s.plateLit[i] = lit;
            s.plateRgb[i] = rgb;
            s.anyLit |= lit;
        }
        s.drips = running && s.lamp.animate;

        // --- distance LOD ---
        BlockPos pos = cell.getBlockPos();
        double dx = pos.getX() + 0.5 - cameraPos.x;
        double dy = pos.getY() + 0.5 - cameraPos.y;
        double dz = pos.getZ() + 0.5 - cameraPos.z;
        double distSq = dx * dx + dy * dy + dz * dz;
        s.detail = distSq <= FULL_DETAIL_SQ ? DETAIL_FULL
                 : distSq <= REDUCED_SQ ? DETAIL_REDUCED : DETAIL_NONE;
    }

    @Override
    public void submit(State s, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (s.detail == DETAIL_NONE) return;
        int light = 15728880; // full bright
        boolean full = s.detail == DETAIL_FULL;

        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, s.facing);

        PowerRenderHelper.lampSubmit(s.lamp, poseStack, collector, SOCKET);

        // --- the plates: one draw for the whole bank; unlit plates leave no vertices ---
        if (s.anyLit) {
            boolean[] lit = s.plateLit;
            int[] rgb = s.plateRgb;
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PLATE_TEX), (pose, c) -> {
                for (int i = 0; i < PLATES; i++) {
                    if (lit[i]) plate(c, pose, light, rgb[i], i, full);
                }
            });
        }

        // --- the drip: one bead per 30 ticks, falling down in front of the core ---
        if (s.drips && full) {
            float phase = (s.lamp.time % DRIP_TICKS) / DRIP_TICKS; // age, 0 fresh → 1 gone
            float y = CORE_Y0 - 0.125f * phase * phase; // gravity
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX),
                    (pose, c) -> PowerRenderHelper.box(c, pose, light, DRIP_RGB,
                            0.5f - DRIP_HALF, y - PLATE_PITCH, CORE_FRONT - 0.03125f,
                            0.5f + DRIP_HALF, y, CORE_FRONT + 0.03125f));
        }

        poseStack.popPose();
    }

    /**
     * One plate: a front quad just clear of its face (raised for even plates, the core
     * for odd ones); with {@code top}, a cap along its top edge running back to the
     * mirrored depth.
     */
    private static void plate(VertexConsumer c, PoseStack.Pose pose, int light, int rgb, int i, boolean top) {
        boolean raised = (i & 1) == 0;
        float x = PLATE_X + PLATE_PITCH * i;
        float x0 = x - PLATE_HALF;
        float x1 = x + PLATE_HALF;
        float z = (raised ? RAISED_FRONT : CORE_FRONT) - GAP;
        float y0 = raised ? RAISED_Y0 : CORE_Y0;
        float y1 = raised ? RAISED_Y1 : CORE_Y1;

        PowerRenderHelper.face(c, pose, light, rgb, 0, 0, -1, x0, y0, z, 1, 1,
                                                          x0, y1, z, 1, 0,
                                                          x1, y1, z, 0, 0,
                                                          x1, y0, z, 0, 1);
        if (top) {
            float yt = y1 + GAP;
            float z1 = 1f - z;
            PowerRenderHelper.face(c, pose, light, rgb, 0, 1, 0, x0, yt, z , 0, 0,
                    x0, yt, z1, 0, 1,
                    x1, yt, z1, 1, 1,
                    x1, yt, z , 1, 0);
        }
    }
}
