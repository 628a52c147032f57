package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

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

import za.co.weldedor.neropower.storage.MomentumWheelBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * {@code BlockEntityRenderer} for the momentum wheel: the status lamp and a rotor
 * whose spin speed follows the stored charge.
 *
 * <p>The rotor is two discs on an axle along X plus, up close, twelve tread segments
 * around the rim. At high charge the discs switch to a motion-blurred texture.
 * Nothing is drawn beyond {@link #REDUCED_DETAIL} blocks, and an idle rotor holds
 * its last angle.
 */
public class MomentumWheelRenderer implements BlockEntityRenderer<MomentumWheelBlockEntity, MomentumWheelRenderer.State> {
    private static final Identifier RIM_TEX = PowerRenderHelper.texture("momentum_wheel_rim");
    private static final Identifier BLUR_TEX = PowerRenderHelper.texture("momentum_wheel_rim_blur");
    private static final Identifier TREAD_TEX = PowerRenderHelper.texture("momentum_wheel_tread");

    private static final float RADIUS = 0.40625f;                    // 6.5px
    private static final float DISC_X0 = 0.36875f;
    private static final float DISC_X1 = 0.63125f;
    private static final float CENTRE = 0.5f;
    private static final int TREAD_SEGMENTS = 12;

    private static final float SPIN_PER_BUCKET = 1.08f;              // degrees per tick per charge bucket
    private static final int BLUR_BUCKET = 14;                       // charge bucket where the blurred rim takes over

    // distances in blocks, measured to the block centre
    private static final double FULL_DETAIL = 24.0;
    private static final double REDUCED_DETAIL = 48.0;

    static final int LOD_FULL = 0;     // discs + tread
    static final int LOD_REDUCED = 1;  // discs only
    static final int LOD_NONE = 2;

    public static class State extends BlockEntityRenderState {
        float angle;
        boolean blur;
        int lod = LOD_NONE;
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(MomentumWheelBlockEntity wheel) {
        // The rotor's radius of 0.40625 about the centre keeps it within 0.09375 to 0.90625,
        // inside the cell.
        return new AABB(wheel.getBlockPos()); // nothing renders beyond the cell
    }

    @Override
    public void extractRenderState(MomentumWheelBlockEntity wheel, State s, float tick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay crumble) {
        BlockEntityRenderer.super.extractRenderState(wheel, s, tick, cameraPos, crumble);
        Level level = wheel.getLevel();
        s.facing = wheel.getBlockState().getValue(NeroTechMachineBlock.FACING);
        double distance = Math.sqrt(wheel.getBlockPos().distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        // Up to 24 blocks draws discs and tread, up to 48 draws discs only, and beyond that
        // nothing.
        s.lod = distance <= FULL_DETAIL ? LOD_FULL : distance <= REDUCED_DETAIL ? LOD_REDUCED : LOD_NONE;
        PowerRenderHelper.lampExtract(s.lamp, wheel.readoutCode(), false, level, tick);
        int bucket = Mth.clamp(wheel.chargeBucket(), 0, 20);
        // Blur needs both bucket 14 or more, about 15 degrees per tick, and an animating lamp, so
        // a stopped rotor always shows the plain rim.
        s.blur = bucket >= BLUR_BUCKET && s.lamp.animate;
        // Advance the displayed angle once per game tick at a speed set by the charge,
        // then interpolate between the last two angles with the partial tick.
        if (level != null && s.lamp.animate) {
            long gameTime = level.getGameTime();
            float perTick = bucket * SPIN_PER_BUCKET;
            // On the first animated frame prev and cur both start at 0, so the interpolation has
            // no jump.
            if (!wheel.displayInit) {
                wheel.prevDisplayPos = 0;
                wheel.displayPos = 0;
                wheel.displayInit = true;
                wheel.displayLastTick = gameTime;
            } else if (gameTime != wheel.displayLastTick) {
                wheel.displayLastTick = gameTime;
                wheel.prevDisplayPos = wheel.displayPos;
                // The angle stays in [0, 360). At bucket 10 it advances 10.8 degrees per tick, and
                // at the clamped maximum of 20 it advances 21.6 degrees.
                wheel.displayPos = (wheel.displayPos + perTick) % 360.0;
            }
            // unwrap across 360 so the interpolation never runs backwards
            double prev = wheel.prevDisplayPos;
            double cur = wheel.displayPos;
            // Example: prev 355 and displayPos 4 after a wrap give cur 364, and a partial tick of
            // 0.5 shows 359.5 rather than sweeping back through 180.
            if (cur < prev) cur += 360.0;
            s.angle = (float) ((prev + (cur - prev) * tick) % 360.0);
        } else {
            // With no level or a lamp that is not animating, the last stepped angle is shown
            // without interpolation, which is how an idle rotor holds still.
            s.angle = (float) wheel.displayPos;
        }
    }

    @Override
    public void submit(State s, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (s.lod == LOD_NONE) return;
        int light = 15728880; // full bright

        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, s.facing);
        PowerRenderHelper.lampSubmit(s.lamp, poseStack, collector);

        // spin about the axle through the block centre
        poseStack.pushPose();
        // Translating to the pivot before rotating makes the rotor, built centred on the origin in
        // Y and Z, spin about the block's centre line.
        poseStack.translate(0, CENTRE, CENTRE);
        poseStack.rotate(Axis.XP.rotationDegrees(s.angle));

        // --- disc rotor: one draw for both discs ---
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(s.blur ? BLUR_TEX : RIM_TEX),
                (pose, c) -> {
            disc(c, pose, light, DISC_X0, -1f);
            // The outer discs face -X and +X. Scaling Z by nx reverses the vertex order so both
            // discs wind outward.
            disc(c, pose, light, DISC_X1, 1f);
        });

        // --- tread segments: 12 strips around the rim ---
        if (s.lod == LOD_FULL) {
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(TREAD_TEX), (pose, c) -> {
                for (int i = 0; i < TREAD_SEGMENTS; i++) {
                    // Each segment spans 2π/12, which is 30 degrees of rim.
                    float a0 = (float) (i * Math.PI * 2 / TREAD_SEGMENTS);
                    float a1 = (float) ((i + 1) * Math.PI * 2 / TREAD_SEGMENTS);
                    float am = (a0 + a1) / 2;
                    float y0 = RADIUS * Mth.cos(a0), z0 = RADIUS * Mth.sin(a0);
                    float y1 = RADIUS * Mth.cos(a1), z1 = RADIUS * Mth.sin(a1);
                    // the first segment takes the second half of the texture, the rest the first half
                    float u0 = (i == 0) ? 0.5f : 0f;
                    float u1 = u0 + 0.5f;
                    // The normal uses the segment's mid angle, so it points radially outward to
                    // match y = R·cos and z = R·sin.
                    PowerRenderHelper.face(c, pose, light, 0xFFFFFF, 0, Mth.cos(am), Mth.sin(am),
                            DISC_X0, y0, z0, u0, 0, DISC_X0, y1, z1, u0, 1,
                                                         DISC_X1, y1, z1, u1, 1, DISC_X1, y0, z0, u1, 0);
                }
            });
        }

        // These two pops match the two pushes above; dropping either leaves the transform applied
        // to later submissions.
        poseStack.popPose();
        poseStack.popPose();
    }

    /**
     * One disc: a square quad at the given axis position, centred on the pivot and
     * spanning the rotor's diameter, facing along X by {@code nx}.
     */
    private static void disc(VertexConsumer c, PoseStack.Pose pose, int light, float x, float nx) {
        PowerRenderHelper.face(c, pose, light, 0xFFFFFF, nx, 0, 0,
                x, -RADIUS, -RADIUS * nx, 0, 1,
                x, RADIUS, -RADIUS * nx, 0, 0,
                x, RADIUS, RADIUS * nx, 1, 0,
                x, -RADIUS, RADIUS * nx, 1, 1);
    }
}
