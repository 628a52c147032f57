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
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.turbine.CondenserBlockEntity;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Renders the condenser: a spinning fan on top, a frost or glow overlay on
 * the three tubes, condensate drips while working, and the shared status
 * lamp with its shimmer.
 */
public class CondenserRenderer
    implements BlockEntityRenderer<CondenserBlockEntity, CondenserRenderer.State> {

    private static final Identifier FAN_TEX =
        PowerRenderHelper.texture("condenser_fan");
    private static final Identifier OVERLAY_TEX =
        PowerRenderHelper.texture("condenser_tube_overlay");

    /** Tube Y/Z positions in sixteenths. */
    private static final float[][] TUBES = {
        {5f, 2f}, {8.5f, 6.5f}, {5f, 11f}
    };
    private static final float TUBE_X0 = 1f / 16f;
    private static final float TUBE_X1 = 15f / 16f;
    private static final float TUBE_SIZE = 3f / 16f;
    /** Outward lift past the tube surface so the overlay never Z-fights. */
    private static final float GAP = 0.004f;
    /** V extent of the overlay's front face. */
    private static final float OVERLAY_V = 3f / 16f;

    /** Fan plane just above the top face. */
    private static final float FAN_Y = 1.02f;
    private static final float FAN_R = 5f / 16f;
    /** Fan turn per tick while stalled. */
    private static final float FAN_IDLE = 2f;
    /** Fan turn per tick while working, plus FAN_STEP per rate bucket. */
    private static final float FAN_MIN = 8f;
    private static final float FAN_STEP = 5f;

    /** Tube overlay tint for frost. */
    private static final int FROST_RGB = 0xD6E8F4;

    /** Condensate droplet tint. */
    private static final int DRIP_RGB = 0x6FA3D8;
    private static final float DRIP_TICKS = 14f;
    private static final float DRIP_TOP = 5f / 16f;
    private static final float DRIP_FALL = 2f / 16f;
    private static final float DRIP_HALF = 1f / 32f;

    private static final int OVERLAY_NONE = 0;
    private static final int OVERLAY_FROST = 1;
    private static final int OVERLAY_GLOW = 2;

    public static class State extends BlockEntityRenderState {
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        Direction facing = Direction.NORTH;
        /** Fan angle in degrees. */
        float angle;
        /** Tube overlay kind (OVERLAY_*). */
        int overlay = OVERLAY_NONE;
        /** Working with animations on -> drips. */
        boolean drips;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(CondenserBlockEntity entity) {
        // The half-block margin keeps the fan at FAN_Y, above the block's top face, inside the
        // culling box.
        return new AABB(entity.getBlockPos()).inflate(0.5);
    }

    @Override
    public void extractRenderState(CondenserBlockEntity entity, State state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTick, cameraPos, breakProgress);

        Level level = entity.getLevel();
        state.facing = entity.getBlockState().getValue(NeroTechMachineBlock.FACING);

        int code = entity.renderReadout();
        int sink = entity.sink();
        // The bucket is clamped to 0..4, which caps the working fan speed at 8 + 5 * 4 = 28
        // degrees per tick.
        int bucket = Mth.clamp(entity.rateBucket(), 0, 4);
        PowerRenderHelper.lampExtract(state.lamp, code, true, level, partialTick);
        boolean spinning = code == 1;
        // Code 3 glows regardless of sink. Frost shows only while spinning with sink 2.
        state.overlay = code == 3 ? OVERLAY_GLOW
            : spinning && sink == 2 ? OVERLAY_FROST
            : OVERLAY_NONE;
        boolean animate = MachineSettings.renderAnimationsEnabled();
        state.drips = spinning && animate;

        if (level == null || !animate) {
            // With animations off, or without a level, the fan holds its last stored angle instead
            // of resetting to zero.
            state.angle = (float) entity.displayPos;
            return;
        }
        // Accumulate once per game tick (not per frame) so the fan turns at
        // the same rate at any frame rate; frames in between interpolate.
        long tick = level.getGameTime();
        float speed;
        // Sink 3 stops the fan even while working.
        if (sink == 3) {
            speed = 0f;
        } else if (spinning) {
            speed = FAN_MIN + FAN_STEP * bucket;
        } else if (code == 2) {
            speed = FAN_IDLE;
        } else {
            speed = 0f;
        }
        // The first frame starts at zero and records the tick so the fan does not jump.
        if (!entity.displayInit) {
            entity.prevDisplayPos = 0.0;
            entity.displayPos = 0.0;
            entity.displayInit = true;
            entity.displayLastTick = tick;
        } else if (tick != entity.displayLastTick) {
            entity.displayLastTick = tick;
            entity.prevDisplayPos = entity.displayPos;
            // Stored positions stay in 0..360 so the single unwrap below is enough. One tick adds
            // at most 28 degrees.
            entity.displayPos = (entity.displayPos + speed) % 360.0;
        }
        double a = entity.prevDisplayPos;
        double b = entity.displayPos;
        // Unwrap across the 360 -> 0 boundary before interpolating.
        if (b < a) {
            b += 360.0;
        }
        state.angle = (float) ((a + (b - a) * partialTick) % 360.0);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        // Full brightness.
        int light = 0xF000F0;

        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, poseStack, collector);
        PowerRenderHelper.shimmerSubmit(state.lamp, poseStack, collector, 1f);

        // The fan: a horizontal quad above the top face, spinning about +Y.
        float a = state.angle * Mth.DEG_TO_RAD;
        float ux = Mth.cos(a) * FAN_R;
        float uz = Mth.sin(a) * FAN_R;
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FAN_TEX),
            (pose, buf) -> PowerRenderHelper.quad(buf, pose, light, 0xC8D0D6,
                0.5f, FAN_Y, 0.5f,
                ux, 0f, uz,
                -uz, 0f, ux,
                0f, 1f));

        if (state.overlay != OVERLAY_NONE) {
            // Any overlay that is not frost is the glow, tinted red-orange.
            int rgb = state.overlay == OVERLAY_FROST ? FROST_RGB : 0xFF5438;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(OVERLAY_TEX), (pose, buf) -> {
                for (float[] tube : TUBES) {
                    tubeOverlay(buf, pose, light, rgb, tube[0] / 16f, tube[1] / 16f);
                }
            });
        }

        // Two drips, half a cycle apart.
        if (state.drips) {
            float t = state.lamp.time;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX), (pose, buf) -> {
                drip(buf, pose, light, 5f / 16f, t);
                // The offset of 7 is half of DRIP_TICKS (14), which puts the second drip half a
                // cycle behind the first.
                drip(buf, pose, light, 11f / 16f, t + 7f);
            });
        }

        poseStack.popPose();
    }

    /** Overlay on the front and top faces of one tube. */
    private static void tubeOverlay(VertexConsumer buf, PoseStack.Pose pose, int light, int rgb,
                                    float y, float z) {
        float ye = y + TUBE_SIZE;
        // The front face is pulled GAP towards -Z, in front of the tube. The top face below is
        // lifted GAP above it.
        float zo = z - GAP;
        PowerRenderHelper.face(buf, pose, light, rgb,
            0f, 0f, -1f,
            TUBE_X0, y, zo, 1f, OVERLAY_V,
            TUBE_X0, ye, zo, 1f, 0f,
            TUBE_X1, ye, zo, 0f, 0f,
            TUBE_X1, y, zo, 0f, OVERLAY_V);
        float yo = ye + GAP;
        float zf = z + TUBE_SIZE;
        PowerRenderHelper.face(buf, pose, light, rgb,
            0f, 1f, 0f,
            TUBE_X0, yo, z, 1f, 0f,
            TUBE_X0, yo, zf, 1f, TUBE_SIZE,
            TUBE_X1, yo, zf, 0f, TUBE_SIZE,
            TUBE_X1, yo, z, 0f, 0f);
    }

    /** A falling droplet, accelerating over each cycle. */
    private static void drip(VertexConsumer buf, PoseStack.Pose pose, int light, float x, float t) {
        // For t ≥ 0, p climbs from 0 to 1 every 14 ticks and then restarts at the top.
        float p = (t % DRIP_TICKS) / DRIP_TICKS;
        // The fall is quadratic, so it speeds up. For example, p = 0.5 gives 4.5/16 and p = 1
        // gives 3/16, a total fall of DRIP_FALL.
        float y = DRIP_TOP - DRIP_FALL * p * p;
        float cz = 3.5f / 16f;
        // The droplet is 1/16 wide and deep, and 1/16 tall, hanging below y.
        PowerRenderHelper.box(buf, pose, light, DRIP_RGB,
            x - DRIP_HALF, y - 2f * DRIP_HALF, cz - DRIP_HALF, x + DRIP_HALF, y, cz + DRIP_HALF);
    }

}
