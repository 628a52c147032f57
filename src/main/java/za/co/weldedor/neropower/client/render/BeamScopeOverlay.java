package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * In-world readout for the Beam Alignment Scope. Draws the ray as dashes,
 * one colour up to the first obstruction and another from there to the end,
 * and outlines the block it hits. Drawn full-bright.
 */
public final class BeamScopeOverlay {
    private static final Identifier LINE_TEX = PowerRenderHelper.texture("beam_scope_line");
    private static final Identifier BOX_TEX = PowerRenderHelper.texture("beam_scope_box");

    private static final String SCOPE_ITEM = "beam_alignment_scope";
    /** Maximum drawn ray length, in blocks. */
    private static final float MAX = 64.0F;
    /** Dash pitch, in blocks. */
    private static final float DASH_SPAN = 8.0F;
    /** Half-width of each strip. */
    private static final float HALF = 0.25F;
    /** Outline inflation past the block. */
    private static final float BOX_PAD = 0.01F;
    private static final int CLEAR_RGB = 0xF2F4F6;
    private static final int BLOCKED_RGB = 0xFF3824;

    /** Snapshot of one beam cast, filled during extraction and drawn on submit. */
    public static final class Scope {
        boolean on;
        float ox, oy, oz;
        float dx, dy, dz; // unit
        float clear, total;
        boolean box;
        float bx, by, bz; // hit block min corner, relative to the origin block

        /** Turn the readout off. */
        public void off() {
            on = false;
        }
    }

    private BeamScopeOverlay() {
    }

    /**
     * Is the crosshair on this exact block while a scope is held in either hand?
     */
    public static boolean aimed(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return false;
        }
        if (!isScope(player.getMainHandItem()) && !isScope(player.getOffhandItem())) {
            return false;
        }
        HitResult hit = mc.hitResult;
        return hit instanceof BlockHitResult block
                && block.getType() == HitResult.Type.BLOCK
                && block.getBlockPos().equals(pos);
    }

    private static boolean isScope(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return "neropower".equals(key.getNamespace()) && SCOPE_ITEM.equals(key.getPath());
    }

    /**
     * Fill the scope from one beam cast. Degenerate input (zero direction,
     * zero length) leaves the scope off.
     */
    public static void extract(Scope scope, BlockPos pos,
                               float ox, float oy, float oz,
                               float dx, float dy, float dz, float length,
                               float blockedAt, BlockPos blockedHit) {
        scope.on = false;

        float dirLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dirLen < 1.0E-4F || length < 0.001F) {
            return;
        }
        scope.on = true;
        scope.ox = ox;
        scope.oy = oy;
        scope.oz = oz;
        scope.dx = dx / dirLen;
        scope.dy = dy / dirLen;
        scope.dz = dz / dirLen;

        scope.total = Math.min(length, MAX);
        // A negative blockedAt means nothing obstructs the ray.
        scope.clear = blockedAt >= 0 ? Math.min(blockedAt, scope.total) : scope.total;

        scope.box = blockedAt >= 0 && blockedAt <= MAX && blockedHit != null;
        if (scope.box && blockedHit != null) {
            scope.bx = blockedHit.getX() - pos.getX();
            scope.by = blockedHit.getY() - pos.getY();
            scope.bz = blockedHit.getZ() - pos.getZ();
        }
    }

    /** Emit the dashes + outline into the submit nodes. Does nothing when off. */
    public static void submit(Scope scope, PoseStack poseStack, SubmitNodeCollector nodeCollector) {
        if (!scope.on) {
            return;
        }
        int fullBright = 0xF000F0;
        // Two crossed planes around the ray direction.
        float[] b = new float[6];
        PowerRenderHelper.basis(scope.dx, scope.dy, scope.dz, 0.0F, b);
        float au = b[0] * HALF;
        float av = b[1] * HALF;
        float aw = b[2] * HALF;
        float cu = b[3] * HALF;
        float cv = b[4] * HALF;
        float cw = b[5] * HALF;

        float ox = scope.ox;
        float oy = scope.oy;
        float oz = scope.oz;
        float dx = scope.dx;
        float dy = scope.dy;
        float dz = scope.dz;
        float clear = scope.clear;
        float total = scope.total;

        nodeCollector.order(5).submitCustomGeometry(poseStack, RenderTypes.entityCutout(LINE_TEX), (pose, c) -> {
            for (float t = 0.0F; t < total - 0.001F; ) {
                float tEnd = Math.min(total, t + DASH_SPAN);
                // Split a dash at the obstruction so each colour stops exactly there.
                if (t < clear && tEnd > clear) {
                    tEnd = clear;
                }
                int rgb = t < clear ? CLEAR_RGB : BLOCKED_RGB;
                float frac = (tEnd - t) / DASH_SPAN;
                BeamEndpointRenderer.strip(c, pose, fullBright, rgb, ox, oy, oz, dx, dy, dz,
                        t, tEnd, au, av, aw, 0.0F, frac);
                BeamEndpointRenderer.strip(c, pose, fullBright, rgb, ox, oy, oz, dx, dy, dz,
                        t, tEnd, cu, cv, cw, 0.0F, frac);
                t = tEnd;
            }
        });

        if (scope.box) {
            float x0 = scope.bx - BOX_PAD;
            float y0 = scope.by - BOX_PAD;
            float z0 = scope.bz - BOX_PAD;
            float x1 = scope.bx + 1.0F + BOX_PAD;
            float y1 = scope.by + 1.0F + BOX_PAD;
            float z1 = scope.bz + 1.0F + BOX_PAD;
            nodeCollector.order(6).submitCustomGeometry(poseStack, RenderTypes.entityCutout(BOX_TEX),
                    (pose, c) -> PowerRenderHelper.box(c, pose, fullBright, BLOCKED_RGB,
                            x0, y0, z0, x1, y1, z1));
        }
    }
}
