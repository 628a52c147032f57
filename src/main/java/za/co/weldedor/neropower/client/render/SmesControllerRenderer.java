/*
 * Draws an SMES controller and the ring it heads in two steps: extractRenderState copies what one
 * frame needs from the block entity into a State, and submit builds geometry from that State
 * alone. Extraction also drives the field wave, whose position lives on the block entity in
 * displayInit, displayPos, prevDisplayPos and displayLastTick; it steps that position once per
 * game tick and interpolates it by the partial tick. The ring is a rectangle of cells given as
 * offsets from the controller. sideCells, sideIndex and ringIndex number its cells 0 to
 * perimeter-1, starting at the min corner and running +x, +z, -x, -z, and the ribbon and frost use
 * that numbering. Only the controller face is rotated to the block's facing; ring geometry is
 * placed in unrotated block coordinates.
 */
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.storage.SmesControllerBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * SMES controller. The controller face carries the status lamp, a 16-cell charge gauge and the
 * lockout flag. Once the ring is formed, a field ribbon runs around the ring with a wave that
 * travels at a speed set by {@link SmesControllerBlockEntity#ioBucket()}, frost covers every other
 * ring cell past the thawed share, and a coloured seam outlines the base of the ring.
 */
public class SmesControllerRenderer implements BlockEntityRenderer<SmesControllerBlockEntity, SmesControllerRenderer.State> {
    private static final Identifier FIELD_TEX = PowerRenderHelper.texture("smes_controller_field");
    private static final Identifier FROST_TEX = PowerRenderHelper.texture("smes_controller_frost");
    private static final PowerRenderHelper.LampSocket SOCKET =
            PowerRenderHelper.LampSocket.model(13f, 8f, -0.5f, 15f, 10f, 0f);
    /**
     * Gauge layout in the 32-per-block texel units that texels() maps. The 5x5 grid at pitch 3
     * covers texels 9 to 23 across and 11 to 25 down.
     */
    private static final int GAUGE_X = 9;
    private static final int GAUGE_Y = 11;
    private static final int GAUGE_PITCH = 3;
    private static final int GAUGE_CELLS = 16;
    /**
     * These depths sit slightly off the face along its -z normal and are staggered so that inner
     * flag, flag and gauge stack without z-fighting.
     */
    private static final float GAUGE_Z = -0.004f;
    private static final float FLAG_Z = -0.006f;
    private static final float FLAG_INNER_Z = -0.008f;

    private static final float TUBE_HALF = 0.25f;
    /**
     * Moves the ribbon from each cell's centre toward the ring interior, just past a quarter
     * block.
     */
    private static final float RIBBON_OFFSET = 0.26875f;
    private static final float RIBBON_Y = 0.5625f;
    private static final float RIBBON_HALF_HEIGHT = 0.125f;
    /**
     * Vertical band of the field texture that the ribbon samples.
     */
    private static final float RIBBON_V0 = 0.28125f;
    private static final float RIBBON_V1 = 0.71875f;

    private static final float FROST_Y = 0.815625f;
    /**
     * The seam sits this far inside the ring's outer edge on every side.
     */
    private static final float SEAM_INSET = 0.12f;
    private static final float SEAM_Y = 0.09375f;
    private static final float SEAM_HALF_HEIGHT = 0.03125f;

    /** Length of one wave of the field ribbon, in ring cells. */
    private static final float WAVELENGTH = 8.0f;
    /** Ring cells of wave travel per tick per ioBucket. */
    private static final float TRAVEL_PER_BUCKET = 0.12f;

    /**
     * Block distances, compared with unsquared distances: near is measured from the controller,
     * and the ring tiers from the ring's centre.
     */
    private static final double FULL_DETAIL = 24.0;
    private static final double SEAM_DETAIL = 32.0;
    private static final double REDUCED_DETAIL = 48.0;

    public static class State extends BlockEntityRenderState {
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        boolean near, formed, ringFull, ringReduced, seam;
        /**
         * Ring bounds as offsets from the controller, copied from ringOffsets() in the order
         * minDx, minDz, maxDx, maxDz.
         */
        int minDx, minDz, maxDx, maxDz;
        /**
         * Charge is clamped to 0..16 and warmth to 0..10 during extraction.
         */
        int charge;
        int warmth;
        boolean lockout;
        boolean flicker;
        float phase;
        /**
         * Game time for flicker patterns. It is 0 whenever the lamp is not animating.
         */
        long tick;
    }

    @Override
    public State createRenderState() { return new State(); }

    /** Covers the whole ring with one block of margin on every side. */
    @Override
    public AABB getRenderBoundingBox(SmesControllerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        int[] r = be.ringOffsets();
        // The max corner adds 2 because a block at offset r spans r to r+1, and then one more
        // block of margin. For example, offsets -2..2 give x from pos-3 to pos+4.
        return new AABB(pos.getX() + r[0] - 1, pos.getY() - 1, pos.getZ() + r[1] - 1,
                pos.getX() + r[2] + 2, pos.getY() + 2, pos.getZ() + r[3] + 2);
    }

    @Override
    public void extractRenderState(SmesControllerBlockEntity be, State state, float partial, Vec3 camera,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partial, camera, breakProgress);
        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();
        state.facing = be.getBlockState().getValue(NeroTechMachineBlock.FACING);
        int[] r = be.ringOffsets();
        state.minDx = r[0]; state.minDz = r[1]; state.maxDx = r[2]; state.maxDz = r[3];
        // Needs at least 5 cells each way and an extreme of 0 on some axis, which puts the
        // controller's row or column on the ring border. Offsets (-2,0,2,4) give 5x5 with minDz 0,
        // so the ring is formed.
        state.formed = r[2] - r[0] >= 4 && r[3] - r[1] >= 4 && (r[0] == 0 || r[2] == 0 || r[1] == 0 || r[3] == 0);
        state.charge = Mth.clamp(be.chargeBucket(), 0, GAUGE_CELLS);
        state.warmth = Mth.clamp(be.warmthBucket(), 0, 10);
        state.lockout = be.lockout();
        int readout = be.readoutCode();
        PowerRenderHelper.lampExtract(state.lamp, readout, state.warmth >= 10, level, partial);
        // Distance to the controller decides whether the face is drawn. The ring tiers use
        // distance to the ring's centre at controller mid-height. Offsets -2..2 put that centre at
        // pos+0.5, the middle of the controller block.
        double camDist = Math.sqrt(pos.distToCenterSqr(camera.x, camera.y, camera.z));
        double bcx = pos.getX() + (r[0] + r[2] + 1) / 2.0;
        double bcz = pos.getZ() + (r[1] + r[3] + 1) / 2.0;
        double bdx = camera.x - bcx, bdy = camera.y - (pos.getY() + 0.5), bdz = camera.z - bcz;
        double bdist = Math.sqrt(bdx * bdx + bdy * bdy + bdz * bdz);
        // Ring tiers are exclusive: within 24 is full, 24 to 48 is reduced, and beyond that the
        // ribbon and frost are skipped. The seam uses its own 32 limit.
        state.near = camDist <= REDUCED_DETAIL;
        state.ringFull = state.formed && bdist <= FULL_DETAIL;
        state.ringReduced = state.formed && !state.ringFull && bdist <= REDUCED_DETAIL;
        state.seam = state.formed && bdist <= SEAM_DETAIL;
        // Flicker needs an animating lamp with readout 3. Both the ribbon and the gauge use it.
        state.flicker = state.lamp.animate && readout == 3;
        if (level != null && state.lamp.animate) {
            long tick = level.getGameTime();
            state.tick = tick;
            // the wave advances once per game tick at a speed set by the live charge/discharge draw;
            // a draw of 0 buckets leaves it standing still
            float waveSpeed = Mth.clamp(be.ioBucket(), 0, 4) * TRAVEL_PER_BUCKET;
            // The first animated frame starts the wave at 0 and records the tick, so nothing
            // advances until the game time changes.
            if (!be.displayInit) {
                be.prevDisplayPos = 0;
                be.displayPos = 0;
                be.displayInit = true;
                be.displayLastTick = tick;
            } else if (tick != be.displayLastTick) {
                be.displayLastTick = tick;
                be.prevDisplayPos = be.displayPos;
                be.displayPos = (be.displayPos + waveSpeed) % WAVELENGTH;
            }
            double prev = be.prevDisplayPos;
            double cur = be.displayPos;
            // Example: prev 7.9 and cur 0.14 become 7.9 and 8.14. At partial 0.5 that gives 8.02,
            // which wraps to 0.02, so the wave does not sweep backwards through the ring.
            if (cur < prev) cur += WAVELENGTH;   // position wrapped mod 8 between ticks — unwrap for lerp, then re-wrap
            state.phase = (float) ((prev + (cur - prev) * partial) % WAVELENGTH);
        } else {
            // Without a level or animation, the phase holds the last displayPos and is not
            // interpolated.
            state.tick = 0;
            // not animating: hold the wave where it last stood
            state.phase = (float) be.displayPos;
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState renderState) {
        if (state.near) submitController(state, poseStack, collector);
        if (!state.formed) return;
        int minX = state.minDx, minZ = state.minDz, maxX = state.maxDx, maxZ = state.maxDz;
        int width = maxX - minX + 1;
        int depth = maxZ - minZ + 1;
        // Corners are counted once. For example, a 5x5 ring has 2*(5+5)-4 = 16 cells.
        int perimeter = 2 * (width + depth) - 4;
        // ring index of the controller's own cell; the wave and the thaw count from here
        int home = ringIndex(0, 0, minX, minZ, maxX, maxZ);
        int readout = state.lamp.readout;
        boolean failing = readout == 5;
        // Lockout hides the ribbon. Under readout 5 it follows the lamp's lit state, and otherwise
        // it needs some charge.
        boolean ribbon = !state.lockout && (failing ? PowerRenderHelper.lampLit(state.lamp) : state.charge > 0);
        // At reduced detail each quad covers two cells, halving the quad count.
        int step = state.ringFull ? 1 : 2;
        if (ribbon && (state.ringFull || state.ringReduced)) {
            float level = state.charge / (float) GAUGE_CELLS;
            float phase = state.phase;
            boolean flicker = state.flicker;
            long tick = state.tick;
            collector.order(5).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FIELD_TEX), (pose, consumer) -> {
                for (int side = 0; side < 4; side++) {
                    int cells = sideCells(side, width, depth);
                    for (int i = 0; i < cells; i += step) {
                        // The last quad on a side may cover a single cell. A 5-cell side at step 2
                        // gives quads at i 0, 2 and 4 with spans 2, 2 and 1, each coloured from
                        // its first cell.
                        int span = Math.min(step, cells - i);
                        int index = sideIndex(side, i, width, depth);
                        // Distance from the controller along the ring, always 0 to perimeter-1
                        // because of floorMod.
                        int rel = Math.floorMod(index - home, perimeter);
                        // Every fourth cell goes dark, and the pattern shifts by one cell every 3
                        // ticks. At tick 9, cells with rel 1, 5, 9 and so on are skipped.
                        if (flicker && Math.floorMod(tick / 3L + rel, 4L) == 0L) continue;
                        int rgb;
                        if (failing) {
                            rgb = PowerRenderHelper.lerpColor(0.6f, 0xE0D6FF, 0xFFFFFF);
                        } else {
                            // The crest is 1 where rel equals the phase and 0 four cells away.
                            // Because the phase grows, the bright spot moves toward higher ring
                            // indices.
                            float crest = 0.5f + 0.5f * Mth.cos((rel - phase) * Mth.TWO_PI / WAVELENGTH);
                            int body = PowerRenderHelper.lerpColor(level, 0x5B3FD6, 0x9B7BFF);
                            // The highlight blend is capped by charge. At charge 8 the level is
                            // 0.5, so the crest blends up to 0.5, and at full charge up to 0.75.
                            rgb = PowerRenderHelper.lerpColor(crest * (0.25f + 0.5f * level), body, 0xE0D6FF);
                        }
                        ribbonQuad(consumer, pose, rgb, side, i, span, minX, minZ, maxX, maxZ);
                    }
                }
            });
        }
        if (state.ringFull && state.warmth < 10) {
            // Integer division of the cells counted from home. Perimeter 16 at warmth 5 thaws 8,
            // leaving frost on rel 9, 11, 13 and 15. At warmth 0, every odd cell is frosted.
            int thawed = perimeter * state.warmth / 10;
            collector.order(6).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FROST_TEX), (pose, consumer) -> {
                for (int side = 0; side < 4; side++) {
                    int cells = sideCells(side, width, depth);
                    for (int i = 0; i < cells; i++) {
                        int index = sideIndex(side, i, width, depth);
                        int rel = Math.floorMod(index - home, perimeter);
                        if ((rel & 1) != 0 && rel >= thawed) {
                            frostQuad(consumer, pose, side, i, minX, minZ, maxX, maxZ);
                        }
                    }
                }
            });
        }
        if (state.seam) {
            int seamRgb = seamColor(state);
            if (seamRgb >= 0) {
                collector.order(7).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX), (pose, consumer) -> {
                    // The four seam strips are centred on the ring's outer rectangle and shortened
                    // by the inset at each end, so they span minX+0.12 to maxX+0.88.
                    float midX = (minX + maxX + 1) / 2f;
                    float midZ = (minZ + maxZ + 1) / 2f;
                    float halfX = width / 2f - SEAM_INSET;
                    float halfZ = depth / 2f - SEAM_INSET;
                    // 0xF000F0 is the packed full-bright light value, so the seam glows regardless
                    // of world light.
                    int light = 0xF000F0;
                    PowerRenderHelper.quad(consumer, pose, light, seamRgb, midX, SEAM_Y, minZ + SEAM_INSET, halfX, 0, 0,
                            0, SEAM_HALF_HEIGHT, 0, 0, 1);
                    PowerRenderHelper.quad(consumer, pose, light, seamRgb, midX, SEAM_Y, maxZ + 1 - SEAM_INSET, halfX, 0, 0,
                            0, SEAM_HALF_HEIGHT, 0, 0, 1);
                    PowerRenderHelper.quad(consumer, pose, light, seamRgb, minX + SEAM_INSET, SEAM_Y, midZ, 0, 0, halfZ,
                            0, SEAM_HALF_HEIGHT, 0, 0, 1);
                    PowerRenderHelper.quad(consumer, pose, light, seamRgb, maxX + 1 - SEAM_INSET, SEAM_Y, midZ, 0, 0, halfZ,
                            0, SEAM_HALF_HEIGHT, 0, 0, 1);
                });
            }
        }
    }

    private static void submitController(State st, PoseStack pose, SubmitNodeCollector collector) {
        // The rotation applies only to face elements and is undone before returning.
        pose.pushPose();
        PowerRenderHelper.rotateToFacing(pose, st.facing);
        PowerRenderHelper.lampSubmit(st.lamp, pose, collector, SOCKET);
        // Under lockout the gauge shows empty and only the flag is drawn.
        int charge = st.lockout ? 0 : st.charge;
        boolean lockout = st.lockout;
        boolean hot = st.lamp.readout == 3;
        // while flickering, the gauge is dark for two ticks out of every six
        boolean gaugeOn = !st.flicker || st.tick % 6 >= 2;
        // Readout 3 draws the gauge in the darker of the two violets.
        int read = hot ? 0x5B3FD6 : 0x9B7BFF;
        // Because && binds before ||, this reads (charge > 0 and gaugeOn) or lockout. The geometry
        // is skipped when nothing would be drawn.
        if (charge > 0 && gaugeOn || lockout) {
            collector.order(4).submitCustomGeometry(pose, RenderTypes.entityCutout(PowerRenderHelper.LAMP_TEX), (mat, consumer) -> {
                // gaugeOn is checked again because lockout alone can reach this point while the
                // gauge is in its dark ticks.
                if (gaugeOn) {
                    for (int n = 0; n < charge; n++) gaugeCell(consumer, mat, read, n);
                }
                if (lockout) {
                    // the lockout flag: a red block with a light inner block on top
                    texels(consumer, mat, 0xFF3824, 13, 16, 19, 20, FLAG_Z);
                    texels(consumer, mat, 0xF2F4F6, 14, 17, 18, 19, FLAG_INNER_Z);
                }
            });
        }
        pose.popPose();
    }

    /** Seam colour for the lamp readout, or -1 when the seam is dark this frame. */
    private static int seamColor(State st) {
        return switch (st.lamp.readout) {
            case 1 -> 0xCC7012;
            case 3 -> 0xFF5438;
            case 5 -> PowerRenderHelper.lampLit(st.lamp) ? 0xFF3824 : -1;
            default -> 0x401806;
        };
    }

    /** One gauge cell on the controller's own face; index 0-15 walks the edge of a 5x5 grid. */
    private static void gaugeCell(VertexConsumer consumer, PoseStack.Pose pose, int color, int n) {
        int x, y;
        // Indices 0-4 run along the top row, 5-8 down the right column, 9-12 back along the bottom
        // row and 13-15 up the left column. Each of the 16 border cells is used once.
        if (n < 5) { x = n; y = 0; }
        else if (n < 9) { x = 4; y = n - 4; }
        else if (n < 13) { x = 12 - n; y = 4; }
        else { x = 0; y = 16 - n; }
        int px = GAUGE_X + x * GAUGE_PITCH, py = GAUGE_Y + y * GAUGE_PITCH;
        // Edge cells are 2x1 or 1x2 bars pushed toward the grid's outer edge. For example, n 6
        // gives x 4, y 2, px 21 and py 17, drawn as texels 22-23 by 17-19.
        if (y == 0) texels(consumer, pose, color, px, py, px + 2, py + 1, GAUGE_Z);
        else if (y == 4) texels(consumer, pose, color, px, py + 1, px + 2, py + 2, GAUGE_Z);
        else if (x == 4) texels(consumer, pose, color, px + 1, py, px + 2, py + 2, GAUGE_Z);
        else texels(consumer, pose, color, px, py, px + 1, py + 2, GAUGE_Z);
    }

    private static void texels(VertexConsumer consumer, PoseStack.Pose pose, int color, int u0, int v0, int u1, int v1, float z) {
        final int light = 0xF000F0;

        // Texel u maps to x = 1 - u/32 and v maps to y = 1 - v/32, so both axes are mirrored. Flag
        // texels 13-19 by 16-20 land at x 0.40625 to 0.59375 and y 0.375 to 0.5.
        float uu0 = 1 - u1 / 32f, uu1 = 1 - u0 / 32f, vv0 = 1 - v1 / 32f, vv1 = 1 - v0 / 32f;
        PowerRenderHelper.face(consumer, pose, light, color, 0, 0, -1, uu0, vv0, z, 1, 1, uu0, vv1, z, 1, 0, uu1, vv1, z, 0, 0, uu1, vv0, z, 0, 1);
    }

    /** Cells on one side of the ring; the odd sides skip the corners the even sides already own. */
    static int sideCells(int side, int width, int depth) {
        // A 5x4 ring has sides of 5, 2, 5 and 2 cells, totalling 14, which matches the perimeter
        // formula.
        return (side & 1) == 0 ? width : depth - 2;
    }

    /**
     * Gives the ring index of the i-th cell on a side. Side starts are 0, width, width+depth-2 and
     * 2*width+depth-2.
     */
    static int sideIndex(int side, int i, int width, int depth) {
        return switch (side) {
            case 0 -> i;
            case 1 -> width + i;
            case 2 -> width + depth - 2 + i;
            default -> 2 * width + depth - 2 + i;
        };
    }

    /**
     * This is the inverse of sideIndex for a cell on the border. Any cell not on the min row, max
     * row or max column is treated as the min column, so the caller must pass a border cell.
     */
    static int ringIndex(int dx, int dz, int minX, int minZ, int maxX, int maxZ) {
        int width = maxX - minX + 1;
        int depth = maxZ - minZ + 1;
        if (dz == minZ) return dx - minX;
        if (dz == maxZ) return width + depth - 2 + (maxX - dx);
        if (dx == maxX) return width + (dz - minZ - 1);
        return 2 * width + depth - 2 + (maxZ - 1 - dz);
    }

    private static void ribbonQuad(VertexConsumer consumer, PoseStack.Pose pose, int rgb, int side, int i, int span,
                                   int minX, int minZ, int maxX, int maxZ) {
        int light = 0xF000F0;
        // The quad is centred on its span, so a two-cell span is one block of ribbon to either
        // side of its midpoint.
        float half = span / 2f;
        // Each side's cell order follows sideIndex: side 2 runs back from maxX and side 3 runs
        // back from maxZ-1.
        switch (side) {
            case 0 -> PowerRenderHelper.quad(consumer, pose, light, rgb, minX + i + half, RIBBON_Y, minZ + 0.5f + RIBBON_OFFSET,
                    half, 0, 0, 0, RIBBON_HALF_HEIGHT, 0, RIBBON_V0, RIBBON_V1);
            case 1 -> PowerRenderHelper.quad(consumer, pose, light, rgb, maxX + 0.5f - RIBBON_OFFSET, RIBBON_Y, minZ + 1 + i + half,
                    0, 0, half, 0, RIBBON_HALF_HEIGHT, 0, RIBBON_V0, RIBBON_V1);
            case 2 -> PowerRenderHelper.quad(consumer, pose, light, rgb, maxX + 1 - i - half, RIBBON_Y, maxZ + 0.5f - RIBBON_OFFSET,
                    half, 0, 0, 0, RIBBON_HALF_HEIGHT, 0, RIBBON_V0, RIBBON_V1);
            default -> PowerRenderHelper.quad(consumer, pose, light, rgb, minX + 0.5f + RIBBON_OFFSET, RIBBON_Y, maxZ - i - half,
                    0, 0, half, 0, RIBBON_HALF_HEIGHT, 0, RIBBON_V0, RIBBON_V1);
        }
    }

    private static void frostQuad(VertexConsumer consumer, PoseStack.Pose pose, int side, int i,
                                  int minX, int minZ, int maxX, int maxZ) {
        int light = 0xF000F0;
        boolean alongX = (side & 1) == 0;
        float x, z;
        switch (side) {
            case 0 -> { x = minX + i + 0.5f; z = minZ + 0.5f; }
            case 1 -> { x = maxX + 0.5f; z = minZ + 1 + i + 0.5f; }
            case 2 -> { x = maxX - i + 0.5f; z = maxZ + 0.5f; }
            default -> { x = minX + 0.5f; z = maxZ - 1 - i + 0.5f; }
        }
        // A horizontal slab one block long along the ring and half a block across it, centred on
        // the cell.
        if (alongX) {
            PowerRenderHelper.quad(consumer, pose, light, 0xFFFFFF, x, FROST_Y, z, 0.5f, 0, 0, 0, 0, 0.25f, 0, 1);
        } else {
            PowerRenderHelper.quad(consumer, pose, light, 0xFFFFFF, x, FROST_Y, z, 0, 0, 0.5f, 0.25f, 0, 0, 0, 1);
        }
    }
}
