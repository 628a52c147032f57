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

import za.co.weldedor.neropower.beam.BeamSplitterBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Renders the beam splitter: a spinning prism, the lens plate, one tapered
 * share bar and one muzzle cap per linked output, and the shared status
 * lamp. Detail is reduced by camera distance.
 */
public class BeamSplitterRenderer
        implements BlockEntityRenderer<BeamSplitterBlockEntity, BeamSplitterRenderer.State> {

    private static final Identifier PRISM_TEX = PowerRenderHelper.texture("beam_splitter_prism");
    private static final Identifier OPTICS_TEX = PowerRenderHelper.texture("beam_splitter_optics");

    /** Status lamp position on the model. */
    private static final PowerRenderHelper.LampSocket SOCKET =
        PowerRenderHelper.LampSocket.model(13f, 0.5f, -0.5f, 15f, 2.5f, 0f);

    // ---- prism ----
    private static final float PRISM_X = 8f / 16f;
    private static final float PRISM_Y = 7.5f / 16f;
    private static final float PRISM_Z = 8f / 16f;
    /** Half-size of the prism cube. */
    private static final float PRISM_HALF = 2.25f / 16f;
    /** Prism angle while not animating. */
    private static final float PARKED = 0f;
    /** Prism turn in degrees per game tick while working. */
    private static final float TURN_PER_TICK = 1.5f;
    /** Hunting sway amplitude in degrees. */
    private static final float HUNT_DEGREES = 5f;
    /** Hunting sway period in ticks. */
    private static final float HUNT_TICKS = 40f;

    // Lens plate bounds.
    private static final float LENS_X0 = 6f / 16f;
    private static final float LENS_X1 = 10f / 16f;
    private static final float LENS_Y0 = 5.5f / 16f;
    private static final float LENS_Y1 = 9.5f / 16f;
    private static final float LENS_Z = 12.5f / 16f;

    // ---- muzzle caps ----
    /** Muzzle position of each output, in sixteenths. */
    private static final float[] MUZZLE_X = {13.648f, 9.5f, 6.5f, 2.352f};
    /**
     * Entries are indexed by output 0..3, in the same order as SWING, FAN_X, the share array and
     * the link mask bits.
     */
    private static final float[] MUZZLE_Z = {0.728f, 0f, 0f, 0.728f};
    /** Yaw of each output barrel in degrees. */
    private static final float[] SWING = {-22.5f, 0f, 0f, 22.5f};
    /** Height of the muzzle caps. */
    private static final float MUZZLE_Y = 6f / 16f;
    /** Half-size of a muzzle cap. */
    private static final float CAP_HALF = 0.03125f;
    /** Offset out of the muzzle face so the cap does not Z-fight. */
    private static final float GAP = 0.004f;

    // ---- share bars ----
    /** Barrel-end x of each output's share bar. */
    private static final float[] FAN_X = {12.5f / 16f, 9.5f / 16f, 6.5f / 16f, 3.5f / 16f};
    /** Bar height. */
    private static final float FAN_Y = 0.504f;
    /** Bar edge at the prism. */
    private static final float FAN_Z_PRISM = 6.5f / 16f;
    /** Bar edge at the barrels. */
    private static final float FAN_Z_BARREL = 3.25f / 16f;
    /** Half-width of the bar at the prism. */
    private static final float FAN_NARROW = 0.25f / 16f;

    // ---- LOD ----
    private static final double FULL_DETAIL = 24;
    private static final double REDUCED_DETAIL = 48;
    /** Prism, lens, share bars and muzzle caps. */
    static final int LOD_FULL = 0;
    /** Lamp and prism only. */
    static final int LOD_REDUCED = 1;
    /** Nothing drawn. */
    static final int LOD_NONE = 2;

    public static class State extends BlockEntityRenderState {
        int lod = LOD_NONE;
        /** Prism angle in degrees about +Y. */
        float angle;
        /** Prism tint: white while working, grey otherwise, dark without a lens. */
        int prismTint = 0xFFFFFF;
        /** Whether a lens is fitted. */
        boolean lens;
        /** Bit mask of linked outputs; zero unless a lens is fitted and working. */
        int mask;
        /** Share bucket 0..10 per output. */
        final int[] share = new int[4];
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(BeamSplitterBlockEntity entity) {
        return new AABB(entity.getBlockPos()).inflate(0.5);
    }

    @Override
    public void extractRenderState(BeamSplitterBlockEntity entity, State state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTick, cameraPos, breakProgress);

        Level level = entity.getLevel();
        state.facing = entity.getBlockState().getValue(NeroTechMachineBlock.FACING);

        // Distance is measured from the block centre in blocks. For example, 30 blocks falls
        // between 24 and 48, so it gives LOD_REDUCED, which draws only the lamp and the prism.
        double dist = Math.sqrt(entity.getBlockPos().distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        state.lod = dist <= FULL_DETAIL ? LOD_FULL : dist <= REDUCED_DETAIL ? LOD_REDUCED : LOD_NONE;

        int code = entity.readoutCode();
        PowerRenderHelper.lampExtract(state.lamp, code, false, level, partialTick);

        state.lens = entity.lensFitted();
        boolean splitting = code == 1;
        // Only the low four bits are kept, one per output. The mask stays zero unless a lens is
        // fitted and the readout code is 1.
        state.mask = state.lens && splitting ? entity.linkMask() & 0xF : 0;

        for (int i = 0; i < 4; i++) {
            // Buckets are clamped to 0..10 so the bar width and colour in fan() and cap() stay
            // within their designed range.
            state.share[i] = Mth.clamp(entity.shareBucket(i), 0, 10);
        }

        state.prismTint = !state.lens ? 0x5A5A5A
            : splitting ? 0xFFFFFF : 0xB4B4B4;

        if (level != null && state.lamp.animate) {
            // Advance at most once per game tick so the turn rate does not
            // depend on the frame rate; frames in between interpolate.
            long tick = level.getGameTime();
            // On the first animated frame both positions start at zero and the current tick is
            // recorded, so the prism never jumps from a stale angle.
            if (!entity.displayInit) {
                entity.displayInit = true;
                entity.prevDisplayPos = 0.0;
                entity.displayPos = 0.0;
                entity.displayLastTick = tick;
            } else if (tick != entity.displayLastTick) {
                entity.displayLastTick = tick;
                // prevDisplayPos is copied even when not splitting, so a stopped prism has a equal
                // to b and holds still.
                entity.prevDisplayPos = entity.displayPos;
                if (splitting) {
                    entity.displayPos = (entity.displayPos + TURN_PER_TICK) % 360.0;
                }
            }
            double a = entity.prevDisplayPos;
            double b = entity.displayPos;
            // Unwrap across the 360 -> 0 boundary before interpolating.
            if (b < a) {
                b += 360.0;
            }
            float yaw = (float) ((a + (b - a) * partialTick) % 360.0);
            // Hunting sway for this stall cause.
            if (code == 2 && state.lens
                && entity.stallCause() == 9) {
                // The sway is ±5 degrees over a 40-tick period. It is added after the wrap, so the
                // yaw can leave 0..360 slightly. prism() only uses its sine and cosine, so this
                // has no effect.
                yaw += HUNT_DEGREES * Mth.sin(state.lamp.time * Mth.TWO_PI / HUNT_TICKS);
            }
            state.angle = yaw;
        } else {
            // Without a level, or while the lamp is not animating, the prism shows PARKED whatever
            // its stored position.
            state.angle = PARKED;
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        if (state.lod == LOD_NONE) {
            return;
        }

        // Full brightness.
        int light = 0xF000F0;

        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, poseStack, collector, SOCKET);

        final float angle = state.angle;

        final int prismTint = state.prismTint;
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PRISM_TEX),
            (pose, c) -> prism(c, pose, light, prismTint, angle));

        // Reduced detail stops after the lamp and prism. Since the mask is always zero without a
        // lens, the second test holds exactly when no lens is fitted. The pose must be popped
        // before returning so the stack stays balanced.
        if (state.lod != LOD_FULL || (!state.lens && state.mask == 0)) {
            poseStack.popPose();
            return;
        }

        final boolean lens = state.lens;
        final int mask = state.mask;
        // A copy is taken so the callbacks keep this frame's shares even if the state array is
        // refilled before they run.
        final int[] share = state.share.clone();

        // Lens plate and share bars share OPTICS_TEX.
        collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(OPTICS_TEX),
            (pose, c) -> {
                if (lens) {
                    PowerRenderHelper.face(c, pose, light, 0xFFFFFF,
                        0f, 0f, 1f,
                        LENS_X0, LENS_Y0, LENS_Z, 0f, 0.75f,
                        LENS_X0, LENS_Y1, LENS_Z, 0f, 0.5f,
                        LENS_X1, LENS_Y1, LENS_Z, 0.25f, 0.5f,
                        LENS_X1, LENS_Y0, LENS_Z, 0.25f, 0.75f);
                }
                for (int i = 0; i < 4; i++) {
                    // Bit i selects output i. For example, a mask of 0b1001 draws outputs 0 and 3.
                    if ((mask & (1 << i)) != 0) {
                        fan(c, pose, light, i, share[i]);
                    }
                }
            });

        // Muzzle caps on each linked output.
        if (mask != 0) {
            collector.order(3).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX),
                (pose, c) -> {
                    for (int i = 0; i < 4; i++) {
                        if ((mask & (1 << i)) != 0) {
                            cap(c, pose, light, i, share[i]);
                        }
                    }
                });
        }

        poseStack.popPose();
    }

    /**
     * The side faces sit PRISM_HALF from the axis at angle phi. Each is spanned by the horizontal
     * tangent and the vertical, both of length PRISM_HALF, and consecutive faces are 90 degrees
     * apart.
     */
    private static void prism(VertexConsumer c, PoseStack.Pose pose, int light, int rgb, float angle) {
        float r = PRISM_HALF;
        // Four side faces, each rotated by a further 90 degrees.
        for (int k = 0; k < 4; k++) {
            float phi = (angle + 90f * k) * Mth.DEG_TO_RAD;
            float ca = Mth.cos(phi);
            float sa = Mth.sin(phi);
            PowerRenderHelper.quad(c, pose, light, rgb,
                PRISM_X + ca * r, PRISM_Y, PRISM_Z + sa * r,
                -sa * r, 0f, ca * r,
                0f, r, 0f, 1f, 0f);
        }
        // Top and bottom faces.
        float rx = Mth.cos(angle * Mth.DEG_TO_RAD) * r;
        float rz = Mth.sin(angle * Mth.DEG_TO_RAD) * r;
        // The top and bottom use the same rotated edge vectors so their edges meet the sides. The
        // bottom lists the two edges in swapped order, which reverses the winding so it faces
        // down.
        PowerRenderHelper.quad(c, pose, light, rgb,
            PRISM_X, PRISM_Y + r, PRISM_Z, rx, 0f, rz, -rz, 0f, rx, 0f, 1f);
        PowerRenderHelper.quad(c, pose, light, rgb,
            PRISM_X, PRISM_Y - r, PRISM_Z, -rz, 0f, rx, rx, 0f, rz, 0f, 1f);
    }

    /** A square cap over one output's muzzle, facing along the barrel's yaw. */
    private static void cap(VertexConsumer c, PoseStack.Pose pose, int light, int n, int bucket) {
        float theta = SWING[n] * Mth.DEG_TO_RAD;
        float sx = Mth.sin(theta);
        float cx = Mth.cos(theta);

        // The cap is moved GAP back along the barrel's yaw. For output 1 (yaw 0) it sits at x =
        // 9.5/16, z = -0.004, just in front of the muzzle face.
        float hx = MUZZLE_X[n] / 16f - sx * GAP;
        float hz = MUZZLE_Z[n] / 16f - cx * GAP;

        // The horizontal edge is perpendicular to the barrel direction, so the cap faces straight
        // down the barrel.
        float ux = cx * CAP_HALF;
        float uz = -sx * CAP_HALF;

        // Brightness runs from 0.45 at bucket 0 to 0.95 at bucket 10.
        int rgb = PowerRenderHelper.powerColor(0.45f + 0.05f * bucket);
        PowerRenderHelper.quad(c, pose, light, rgb,
            hx, MUZZLE_Y, hz,
            ux, 0f, uz,
            0f, CAP_HALF, 0f,
            0f, 1f);
    }

    private static void fan(VertexConsumer c, PoseStack.Pose pose, int light, int n, int bucket) {
        // The bar widens at the barrel end with the output's share.
        float hw = (0.3f + 0.12f * bucket) / 16f;
        // The bar runs 0.1 darker than its cap: 0.35 at bucket 0 up to 0.85 at bucket 10.
        int rgb = PowerRenderHelper.powerColor(0.35f + 0.05f * bucket);
        float x = FAN_X[n];
        // Two vertices at the prism end straddle PRISM_X, and two at the barrel end straddle
        // FAN_X[n], forming a flat upward-facing taper at FAN_Y.
        PowerRenderHelper.face(c, pose, light, rgb,
            0f, 1f, 0f,
            PRISM_X - FAN_NARROW, FAN_Y, FAN_Z_PRISM, 0.4f, 0.5f,
            x - hw, FAN_Y, FAN_Z_BARREL, 0f, 0f,
            x + hw, FAN_Y, FAN_Z_BARREL, 1f, 0f,
            PRISM_X + FAN_NARROW, FAN_Y, FAN_Z_PRISM, 0.6f, 0.5f);
    }
}
