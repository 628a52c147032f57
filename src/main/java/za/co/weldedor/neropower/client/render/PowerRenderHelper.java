package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.api.MachineSettings;

/**
 * Shared drawing for the power renderers: textures, the status lamp, heat shimmer, facing, and
 * quads/faces/boxes emitted full-bright in block-local units (one block = 1).
 */
public final class PowerRenderHelper {
    public static final Identifier LAMP_TEX = texture("status_lamp");
    private static final Identifier SHIMMER_TEX = texture("heat_shimmer");
    private static final int NO_OVERLAY = 10 << 16;
    /** Lamp colour per readout: rest, work, stall, hot, tripped, failing. */
    private static final int[] LAMP_RGB = {0x4A5058, 0x46E05A, 0xFFB020, 0xFF7A1E, 0xE8281E, 0xFF3824};
    private static final int HOT_RGB = 0xFF5A14;
    private static final LampSocket DEFAULT_SOCKET = LampSocket.model(7f, 14f, -0.5f, 9f, 16f, 0f);

    private PowerRenderHelper() {}

    /** A block texture of this mod, {@code neropower:textures/block/<name>.png}. */
    public static Identifier texture(String name) {
        return Identifier.fromNamespaceAndPath("neropower", "textures/block/" + name + ".png");
    }

    /** A status lamp's state for one frame. */
    public static final class Lamp {
        public boolean animate;
        /** Ticks including the partial tick. */
        public float time;
        public int readout;
        boolean hot;
    }

    /** Where a lamp sits, in block units. */
    public static final class LampSocket {
        final float x0, y0, z0, x1, y1, z1;

        private LampSocket(float x0, float y0, float z0, float x1, float y1, float z1) {
            this.x0 = x0; this.y0 = y0; this.z0 = z0; this.x1 = x1; this.y1 = y1; this.z1 = z1;
        }

        /** A socket from model pixels (0..16). */
        public static LampSocket model(float x0, float y0, float z0, float x1, float y1, float z1) {
            return new LampSocket(x0 / 16f, y0 / 16f, z0 / 16f, x1 / 16f, y1 / 16f, z1 / 16f);
        }
    }

    /** Fills the lamp from the machine's readout code; {@code hot} shows readout 3 as heat rather than warning. */
    public static void lampExtract(Lamp lamp, int readoutCode, boolean hot, @Nullable Level level, float partialTick) {
        lamp.animate = MachineSettings.renderAnimationsEnabled();
        lamp.readout = Mth.clamp(readoutCode, 0, LAMP_RGB.length - 1);
        lamp.hot = hot;
        lamp.time = level == null ? 0f : level.getGameTime() % 72_000L + partialTick;
    }

    /** Blink phase: stalled lamps blink slowly, failing ones fast; steady when animations are off. */
    public static boolean lampLit(Lamp lamp) {
        if (!lamp.animate) return true;
        int period = lamp.readout == 5 ? 6 : lamp.readout == 2 ? 40 : 0;
        return period == 0 || lamp.time % period < period / 2f;
    }

    public static void lampSubmit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector collector) {
        lampSubmit(lamp, poseStack, collector, DEFAULT_SOCKET);
    }

    public static void lampSubmit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector collector, LampSocket socket) {
        int base = lamp.readout == 3 && lamp.hot ? HOT_RGB : LAMP_RGB[lamp.readout];
        int rgb = lampLit(lamp) ? base : dim(base, 0.3f);
        collector.order(0).submitCustomGeometry(poseStack, RenderTypes.entityCutout(LAMP_TEX), (pose, c) ->
                box(c, pose, 0xF000F0, rgb, socket.x0, socket.y0, socket.z0, socket.x1, socket.y1, socket.z1));
    }

    /** Heat shimmer over the whole top, up to {@code height}. */
    public static void shimmerSubmit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector collector, float height) {
        shimmerSubmit(lamp, poseStack, collector, 0f, 0f, 1f, 1f, height);
    }

    /** Two crossed rising sheets over a patch; only at readout 3 (hot) with animations on. */
    public static void shimmerSubmit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector collector,
                                     float x0, float z0, float x1, float z1, float top) {
        if (!lamp.animate || lamp.readout != 3) return;
        float rise = lamp.time % 20f / 20f;
        float cx = (x0 + x1) / 2f, cz = (z0 + z1) / 2f, hx = (x1 - x0) / 2f, hz = (z1 - z0) / 2f;
        float cy = top + 0.125f + 0.05f * Mth.sin(lamp.time * 0.4f);
        collector.order(4).submitCustomGeometry(poseStack, RenderTypes.entityCutout(SHIMMER_TEX), (pose, c) -> {
            quad(c, pose, 0xF000F0, 0xFFE8D0, cx, cy, cz, hx, 0f, 0f, 0f, 0.125f, 0f, rise, rise + 0.5f);
            quad(c, pose, 0xF000F0, 0xFFE8D0, cx, cy, cz, 0f, 0f, hz, 0f, 0.125f, 0f, rise, rise + 0.5f);
        });
    }

    /** Turns block-local space so the model's north front faces {@code facing}. */
    public static void rotateToFacing(PoseStack poseStack, Direction facing) {
        float degrees = switch (facing) {
            case SOUTH -> 180f;
            case EAST -> 270f;
            case WEST -> 90f;
            default -> 0f;
        };
        poseStack.translate(0.5f, 0f, 0.5f);
        poseStack.rotate(Axis.YP.rotationDegrees(degrees));
        poseStack.translate(-0.5f, 0f, -0.5f);
    }

    /** A quad around a centre with half-axes u and v; u runs 0..1, v from {@code v0} to {@code v1}. */
    public static void quad(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                            float cx, float cy, float cz, float ux, float uy, float uz,
                            float vx, float vy, float vz, float v0, float v1) {
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float n = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (n > 0) { nx /= n; ny /= n; nz /= n; }
        face(c, pose, light, rgb, nx, ny, nz,
                cx - ux - vx, cy - uy - vy, cz - uz - vz, 0f, v0,
                cx - ux + vx, cy - uy + vy, cz - uz + vz, 0f, v1,
                cx + ux + vx, cy + uy + vy, cz + uz + vz, 1f, v1,
                cx + ux - vx, cy + uy - vy, cz + uz - vz, 1f, v0);
    }

    /** Four explicit corners with their uvs, one normal. */
    public static void face(VertexConsumer c, PoseStack.Pose pose, int light, int rgb, float nx, float ny, float nz,
                            float x0, float y0, float z0, float u0, float v0,
                            float x1, float y1, float z1, float u1, float v1,
                            float x2, float y2, float z2, float u2, float v2,
                            float x3, float y3, float z3, float u3, float v3) {
        vertex(c, pose, light, rgb, x0, y0, z0, u0, v0, nx, ny, nz);
        vertex(c, pose, light, rgb, x1, y1, z1, u1, v1, nx, ny, nz);
        vertex(c, pose, light, rgb, x2, y2, z2, u2, v2, nx, ny, nz);
        vertex(c, pose, light, rgb, x3, y3, z3, u3, v3, nx, ny, nz);
    }

    /** An axis-aligned box, all six faces. */
    public static void box(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                           float x0, float y0, float z0, float x1, float y1, float z1) {
        face(c, pose, light, rgb, 0, 0, -1, x0, y0, z0, 0, 1, x0, y1, z0, 0, 0, x1, y1, z0, 1, 0, x1, y0, z0, 1, 1);
        face(c, pose, light, rgb, 0, 0, 1, x1, y0, z1, 0, 1, x1, y1, z1, 0, 0, x0, y1, z1, 1, 0, x0, y0, z1, 1, 1);
        face(c, pose, light, rgb, -1, 0, 0, x0, y0, z1, 0, 1, x0, y1, z1, 0, 0, x0, y1, z0, 1, 0, x0, y0, z0, 1, 1);
        face(c, pose, light, rgb, 1, 0, 0, x1, y0, z0, 0, 1, x1, y1, z0, 0, 0, x1, y1, z1, 1, 0, x1, y0, z1, 1, 1);
        face(c, pose, light, rgb, 0, 1, 0, x0, y1, z0, 0, 0, x0, y1, z1, 0, 1, x1, y1, z1, 1, 1, x1, y1, z0, 1, 0);
        face(c, pose, light, rgb, 0, -1, 0, x0, y0, z1, 0, 0, x0, y0, z0, 0, 1, x1, y0, z0, 1, 1, x1, y0, z1, 1, 0);
    }

    /** Two unit vectors perpendicular to the direction and each other, turned by {@code roll} radians. */
    public static void basis(float dx, float dy, float dz, float roll, float[] out) {
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1e-6f) { dx = 0; dy = 0; dz = 1; len = 1; }
        dx /= len; dy /= len; dz /= len;
        float hx = Math.abs(dy) > 0.99f ? 1f : 0f, hy = Math.abs(dy) > 0.99f ? 0f : 1f;
        float ax = -dz * hy, ay = dz * hx, az = dx * hy - dy * hx;
        float al = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        ax /= al; ay /= al; az /= al;
        float bx = dy * az - dz * ay, by = dz * ax - dx * az, bz = dx * ay - dy * ax;
        float cos = Mth.cos(roll), sin = Mth.sin(roll);
        out[0] = ax * cos + bx * sin; out[1] = ay * cos + by * sin; out[2] = az * cos + bz * sin;
        out[3] = bx * cos - ax * sin; out[4] = by * cos - ay * sin; out[5] = bz * cos - az * sin;
    }

    /** The power ramp: deep blue through cyan to white as {@code t} goes 0..1. */
    public static int powerColor(float t) {
        float k = Mth.clamp(t, 0f, 1f);
        return k < 0.5f ? lerpColor(k * 2f, 0x1E3CFF, 0x3CE6FF) : lerpColor(k * 2f - 1f, 0x3CE6FF, 0xFFFFFF);
    }

    public static int lerpColor(float t, int from, int to) {
        float k = Mth.clamp(t, 0f, 1f);
        int r = (int) Mth.lerp(k, from >> 16 & 255, to >> 16 & 255);
        int g = (int) Mth.lerp(k, from >> 8 & 255, to >> 8 & 255);
        int b = (int) Mth.lerp(k, from & 255, to & 255);
        return r << 16 | g << 8 | b;
    }

    public static int dim(int rgb, float gain) {
        return lerpColor(gain, 0, rgb);
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                               float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        c.addVertex(pose, x, y, z).setColor(0xFF000000 | rgb).setUv(u, v).setOverlay(NO_OVERLAY)
                .setLight(light).setNormal(pose, nx, ny, nz);
    }
}
