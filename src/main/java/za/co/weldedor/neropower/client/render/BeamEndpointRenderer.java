/*
 * Draws each beam endpoint's status lamp and, for a transmitter that has a client aim and is
 * transmitting or blocked, a camera-facing ray toward that aim. extractRenderState copies
 * everything a frame needs into a State: the lamp code, plus the ray's origin, unit direction,
 * length, colours and roll basis. It caches the sight-line survey in fields on the block entity,
 * so the world is scanned at most once per game tick and aim. submit then draws only from that
 * State. The static segmentBox, sight, rayExtract, raySubmit and strip take all their inputs as
 * parameters and touch no renderer state.
 */
package za.co.weldedor.neropower.client.render;

import java.util.List;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.beam.BeamEndpointBlockEntity;
import za.co.weldedor.neropower.beam.BeamPath;
import za.co.weldedor.neropower.beam.BeamStatus;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;

/**
 * Renderer for the beam endpoints (transmitter, relay, receivers): the status lamp and, from a
 * linked transmitter or relay, the beam ray to its far end. Also the shared ray drawing.
 */
public class BeamEndpointRenderer implements BlockEntityRenderer<BeamEndpointBlockEntity, BeamEndpointRenderer.State> {
    private static final Identifier BEAM_TEX = PowerRenderHelper.texture("beam_ray");
    /**
     * Caps the drawn ray length in rayExtract and the render box span in getRenderBoundingBox, in
     * blocks.
     */
    private static final int FAR = 64;
    /**
     * The core and sheath are half-widths in blocks; the wider, dimmer sheath sits behind the core
     * on the same plane.
     */
    private static final float CORE_HALF = 0.06f;
    private static final float SHEATH_HALF = 0.16f;

    /** One beam ray for a frame: origin, unit direction, length and colours. */
    public static final class Ray {
        /**
         * Brightness factor; zero means nothing is drawn, and rayExtract also bails out on zero,
         * so it must be set before that call.
         */
        public float gain;
        public int coreRgb;
        public int sheathRgb;
        /**
         * The origin is an offset inside the block at pos, d is a unit vector, and pulse
         * multiplies gain at submit time.
         */
        float ox, oy, oz, dx, dy, dz, length, pulse;
        boolean blockedEnd;
        /**
         * Two perpendicular unit vectors across the ray, first in [0..2] and second in [3..5],
         * filled by PowerRenderHelper.basis.
         */
        final float[] basis = new float[6];

        /** Nothing to draw this frame. */
        public void off() {
            // Either zero makes raySubmit skip the ray.
            gain = 0f;
            length = 0f;
        }
    }

    /**
     * Per-frame data carried from extractRenderState to submit; facing stays NORTH until the first
     * extract.
     */
    public static class State extends BlockEntityRenderState {
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        final Ray ray = new Ray();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(BeamEndpointBlockEntity e) {
        // Only transmitters have an aim, and the box must reach toward it or the ray is
        // frustum-culled whenever the block itself is off screen.
        BlockPos aim = e instanceof BeamTransmitterBlockEntity t ? t.clientAim() : null;
        BlockPos pos = e.getBlockPos();
        return aim == null ? new AABB(pos)
                : segmentBox(pos, aim.getX() - pos.getX(), aim.getY() - pos.getY(), aim.getZ() - pos.getZ(), FAR);
    }

    @Override
    public void extractRenderState(BeamEndpointBlockEntity e, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(e, state, partialTick, cameraPos, breakProgress);
        Level level = e.getLevel();
        state.facing = e.facing();
        BeamStatus status = e.beamStatus();
        // Lamp codes index the helper's lamp colours: 0 when live, 0 when idle or unlinked,
        // otherwise 2. For example, BLOCKED without renderActive gives 2, the slow blink.
        boolean live = status == BeamStatus.TRANSMITTING || status == BeamStatus.RECEIVING || e.renderActive();
        int code = live ? 1 : status == BeamStatus.IDLE || status == BeamStatus.UNLINKED ? 0 : 2;
        PowerRenderHelper.lampExtract(state.lamp, code, false, level, partialTick);
        // Cleared first so an early return leaves no ray from the previous frame.
        state.ray.off();
        BlockPos aim = e instanceof BeamTransmitterBlockEntity t ? t.clientAim() : null;
        boolean blocked = status == BeamStatus.BLOCKED;
        if (level == null || aim == null || !(status == BeamStatus.TRANSMITTING || blocked)) return;
        BlockPos pos = e.getBlockPos();
        int dx = aim.getX() - pos.getX(), dy = aim.getY() - pos.getY(), dz = aim.getZ() - pos.getZ();
        // Survey the sight line once per tick and aim, not every frame.
        if (!e.displayInit || e.displayLastTick != level.getGameTime() || e.displayPos != aim.hashCode()) {
            // The cache key is the game tick plus the aim's hash; prevDisplayPos holds the
            // surveyed hit distance, negative when the line is clear.
            e.displayInit = true;
            e.displayLastTick = level.getGameTime();
            e.displayPos = aim.hashCode();
            e.prevDisplayPos = sight(level, pos, aim.getX(), aim.getY(), aim.getZ(), new BlockPos.MutableBlockPos());
        }
        double hit = e.prevDisplayPos;
        // Example: aim at (0, 0, 10) with a hit at 4 gives length 4; a clear line gives the full
        // 10.
        float length = hit >= 0 ? (float) hit : (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A blocked beam is drawn at half brightness.
        state.ray.gain = blocked ? 0.5f : 1f;
        // 0.7 lies in the upper half of the ramp, so this is lerpColor(0.4) from cyan toward
        // white.
        state.ray.coreRgb = PowerRenderHelper.powerColor(0.7f);
        state.ray.sheathRgb = 0x9B7BFF;
        // The flare shows only if the survey found an obstacle, so a BLOCKED beam with a clear
        // surveyed line draws full length with no flare.
        rayExtract(state.ray, pos, 0.5f, 0.5f, 0.5f, dx, dy, dz, length, blocked && hit >= 0, cameraPos, level,
                partialTick, state.lamp.animate);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // The ray is drawn before the facing rotation because its origin and direction are in
        // unrotated block space; the push/pop keeps the lamp's rotation from reaching later
        // submits.
        raySubmit(state.ray, poseStack, collector);
        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, poseStack, collector);
        poseStack.popPose();
    }

    /** The block plus the segment toward (dx, dy, dz), clipped to {@code far} blocks. */
    public static AABB segmentBox(BlockPos pos, double dx, double dy, double dz, int far) {
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Example: an offset of (0, 0, 128) with far 64 gives scale 0.5 and expands the box 64
        // blocks toward +z; a zero offset leaves just the block.
        double scale = len > far ? far / len : 1.0;
        return new AABB(pos).expandTowards(dx * scale, dy * scale, dz * scale);
    }

    /**
     * Distance from {@code from}'s centre to the first non-air loaded cell on the way to (gx, gy, gz),
     * whose position goes into {@code hitOut}; negative when the line is clear.
     */
    public static double sight(Level level, BlockPos from, int gx, int gy, int gz, BlockPos.MutableBlockPos hitOut) {
        // Cells are checked in the order BeamPath returns them, so the first obstacle along the
        // line wins.
        List<BeamPath.Cell> cells = BeamPath.cellsBetween(from.getX(), from.getY(), from.getZ(), gx, gy, gz);
        for (BeamPath.Cell cell : cells) {
            hitOut.set(cell.x(), cell.y(), cell.z());
            // Cells in unloaded chunks count as clear, so the ray is drawn through them; on a
            // clear line hitOut keeps the last cell checked.
            if (level.hasChunkAt(hitOut) && !level.getBlockState(hitOut).isAir()) {
                double x = cell.x() - from.getX(), y = cell.y() - from.getY(), z = cell.z() - from.getZ();
                // Cell-to-cell distance equals centre-to-centre distance, since both positions
                // share the same half-block offset.
                return Math.sqrt(x * x + y * y + z * z);
            }
        }
        return -1.0;
    }

    /** Fills the ray from an origin inside the block, a direction and a length; its planes face the camera. */
    public static void rayExtract(Ray ray, BlockPos pos, float ox, float oy, float oz, int dx, int dy, int dz,
                                  float length, boolean blockedEnd, Vec3 camera, Level level, float partialTick,
                                  boolean animate) {
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // len is the aim vector's size and is used only to normalise; length is how far to draw.
        if (len < 1e-4f || length <= 0f || ray.gain <= 0f) {
            ray.off();
            return;
        }
        ray.ox = ox; ray.oy = oy; ray.oz = oz;
        ray.dx = dx / len; ray.dy = dy / len; ray.dz = dz / len;
        ray.length = Math.min(length, FAR);
        ray.blockedEnd = blockedEnd;
        // Wrapping at 72000 ticks keeps the float small enough for a smooth sine; pulse swings
        // between 0.7 and 1.0.
        float time = level.getGameTime() % 72_000L + partialTick;
        ray.pulse = animate ? 0.85f + 0.15f * Mth.sin(time * 0.5f) : 1f;
        // Roll the strips so the first plane faces the camera.
        double cx = camera.x - (pos.getX() + ox), cy = camera.y - (pos.getY() + oy), cz = camera.z - (pos.getZ() + oz);
        PowerRenderHelper.basis(ray.dx, ray.dy, ray.dz, 0f, ray.basis);
        // These are the camera offset's components in the roll-0 basis, with across on the first
        // vector and along on the second.
        float along = (float) (cx * ray.basis[3] + cy * ray.basis[4] + cz * ray.basis[5]);
        float across = (float) (cx * ray.basis[0] + cy * ray.basis[1] + cz * ray.basis[2]);
        // Rolling by the camera's angle plus 90 degrees turns the first vector perpendicular to
        // the view. The second vector then points away from the camera, so its strip is seen
        // edge-on.
        PowerRenderHelper.basis(ray.dx, ray.dy, ray.dz, (float) Math.atan2(along, across) + (float) (Math.PI / 2), ray.basis);
    }

    /** Draws the ray's core and sheath, plus a flare where a blocked beam stops. */
    public static void raySubmit(Ray ray, PoseStack poseStack, SubmitNodeCollector collector) {
        if (ray.gain <= 0f || ray.length <= 0f) return;
        // The sheath gets 60% of the core's brightness.
        float g = ray.gain * ray.pulse;
        int core = PowerRenderHelper.dim(ray.coreRgb, g);
        int sheath = PowerRenderHelper.dim(ray.sheathRgb, g * 0.6f);
        float[] b = ray.basis;
        // There are three strips: the sheath and the core on the camera-facing plane, and a
        // crossed core strip. With frac = length/8, the texture repeats every 8 blocks; 0xF000F0
        // is full brightness.
        collector.order(4).submitCustomGeometry(poseStack, RenderTypes.entityCutout(BEAM_TEX), (pose, c) -> {
            strip(c, pose, 0xF000F0, sheath, ray.ox, ray.oy, ray.oz, ray.dx, ray.dy, ray.dz, 0f, ray.length,
                    b[0] * SHEATH_HALF, b[1] * SHEATH_HALF, b[2] * SHEATH_HALF, 0f, ray.length / 8f);
            strip(c, pose, 0xF000F0, core, ray.ox, ray.oy, ray.oz, ray.dx, ray.dy, ray.dz, 0f, ray.length,
                    b[0] * CORE_HALF, b[1] * CORE_HALF, b[2] * CORE_HALF, 0f, ray.length / 8f);
            strip(c, pose, 0xF000F0, core, ray.ox, ray.oy, ray.oz, ray.dx, ray.dy, ray.dz, 0f, ray.length,
                    b[3] * CORE_HALF, b[4] * CORE_HALF, b[5] * CORE_HALF, 0f, ray.length / 8f);
            if (ray.blockedEnd) {
                float ex = ray.ox + ray.dx * ray.length, ey = ray.oy + ray.dy * ray.length, ez = ray.oz + ray.dz * ray.length;
                // The flare is a square of half-size 0.3 centred on the ray's end, spanned by both
                // basis vectors.
                PowerRenderHelper.quad(c, pose, 0xF000F0, core, ex, ey, ez, b[0] * 0.3f, b[1] * 0.3f, b[2] * 0.3f,
                        b[3] * 0.3f, b[4] * 0.3f, b[5] * 0.3f, 0f, 1f);
            }
        });
    }

    /**
     * One flat strip along the ray from {@code t0} to {@code t1}, half-width (au, av, aw); u runs from
     * {@code u0} over {@code frac} of the texture along it, v across.
     */
    public static void strip(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                             float ox, float oy, float oz, float dx, float dy, float dz, float t0, float t1,
                             float au, float av, float aw, float u0, float frac) {
        float x0 = ox + dx * t0, y0 = oy + dy * t0, z0 = oz + dz * t0;
        float x1 = ox + dx * t1, y1 = oy + dy * t1, z1 = oz + dz * t1;
        // The normal is direction × half-width; when the two are parallel it is zero and is left
        // unnormalised.
        float nx = dy * aw - dz * av, ny = dz * au - dx * aw, nz = dx * av - dy * au;
        float n = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (n > 0) { nx /= n; ny /= n; nz /= n; }
        // Corners run from the start edge to the end edge, with v = 0 on the minus side and v = 1
        // on the plus side.
        PowerRenderHelper.face(c, pose, light, rgb, nx, ny, nz,
                x0 - au, y0 - av, z0 - aw, u0, 0f,
                x0 + au, y0 + av, z0 + aw, u0, 1f,
                x1 + au, y1 + av, z1 + aw, u0 + frac, 1f,
                x1 - au, y1 - av, z1 - aw, u0 + frac, 0f);
    }
}
