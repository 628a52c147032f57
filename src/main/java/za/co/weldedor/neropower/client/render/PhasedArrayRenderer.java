/*
 * Client renderer for the phased array emitter block. It draws four things: a status lamp, an
 * animated wave panel on the face, a beam ray and a scope overlay. extractRenderState reads the
 * facing, camera distance, readout code and aim vector, then picks a flipbook frame and its
 * mirroring. When there is an aim and the emitter is live, blocked or sighted, it also surveys the
 * sight line to size the ray and the overlay. The block entity's display fields carry the aim key,
 * the fade start tick and the last surveyed length between frames. submit always draws the ray and
 * scope, but draws the lamp and panel only within REDUCED_DETAIL.
 */
package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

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

import za.co.weldedor.neropower.beam.PhasedArrayEmitterBlockEntity;
import za.co.weldedor.neropower.grid.GridReadout;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * PhasedArrayEmitterBlockEntity renderer: the animated wave flipbook on the
 * face, the status lamp, the beam ray down the sight line and the scope
 * overlay while the emitter is aimed at.
 */
public class PhasedArrayRenderer
        implements BlockEntityRenderer<PhasedArrayEmitterBlockEntity, PhasedArrayRenderer.State> {
    private static final Identifier WAVE_TEX = PowerRenderHelper.texture("phased_array_emitter_face");
    private static final PowerRenderHelper.LampSocket SOCKET = PowerRenderHelper.LampSocket.model(10.5F, 0.0F, 1.5F,
            12.5F, 2.0F, 2.0F);

    /**
     * Panel quad bounds in block units before rotation to the facing, set just in front of the
     * face at PANEL_Z.
     */
    private static final float PANEL_X0 = 0.125F;
    private static final float PANEL_X1 = 0.875F;
    private static final float PANEL_Y0 = 0.25F;
    private static final float PANEL_Y1 = 1.0F;
    private static final float PANEL_Z = 0.121F;
    private static final float U_LEFT = 0.125F;
    private static final float U_RIGHT = 0.875F;
    /**
     * Each frame owns a 1/FRAMES tall strip of the texture, and only its first 0.75 is sampled.
     */
    private static final float V_SPAN = 0.75F;
    /**
     * Eight frames held two ticks each make a 16-tick loop.
     */
    private static final int FRAMES = 8;
    private static final int FRAME_TICKS = 2;
    // Frame held while working with animation off.
    private static final int STILL_FRAME = 3;
    /**
     * The no-power pulse shows for TICK_ON of every TICK_CYCLE ticks.
     */
    private static final int TICK_CYCLE = 20;
    private static final int TICK_ON = 4;

    // Beam origin relative to the block: height, and offset out along the facing.
    private static final float ORIGIN_Y = 0.625F;
    private static final float ORIGIN_OUT = 0.375F;
    // The ray fades in over this many ticks after the aim key changes.
    private static final float FADE_TICKS = 3.0F;
    // Sight line re-survey cadence in ticks.
    private static final long SIGHT_TICKS = 20L;
    // Blocked rays draw at reduced gain.
    private static final float BLOCKED_GAIN = 0.5F;
    /**
     * Full survey range in blocks, also the ray length when no survey result is stored.
     */
    private static final int FAR = 64;
    private static final double REDUCED_DETAIL = 48.0;

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Direction times 4 equals the FAR/16 scaling used for the aim point in extractRenderState, so
     * the box spans the same segment.
     */
    @Override
    public AABB getRenderBoundingBox(PhasedArrayEmitterBlockEntity e) {
        // Cover the beam segment so it is not culled along with the block.
        return BeamEndpointRenderer.segmentBox(e.getBlockPos(),
                e.directionX() * 4D, e.directionY() * 4D, e.directionZ() * 4D, FAR);
    }

    public static class State extends BlockEntityRenderState {
        boolean visible;
        /**
         * A negative frame means no panel is drawn.
         */
        int frame = -1;
        boolean flipU;
        boolean flipV;
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        final BeamEndpointRenderer.Ray ray = new BeamEndpointRenderer.Ray();
        final BeamScopeOverlay.Scope scope = new BeamScopeOverlay.Scope();
    }

    @Override
    public void extractRenderState(PhasedArrayEmitterBlockEntity e, State state,
            float partialTickTime, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(e, state, partialTickTime, cameraPos, breakProgress);
        Level level = e.getLevel();
        Direction facing = e.getBlockState().getValue(NeroTechMachineBlock.FACING);
        state.facing = facing;
        BlockPos pos = e.getBlockPos();
        double dist = Math.sqrt(pos.distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        state.visible = dist <= REDUCED_DETAIL;
        int code = e.readoutCode();
        PowerRenderHelper.lampExtract(state.lamp, code, false, level, partialTickTime);
        // Reset before the null-level return so a reused state never keeps the previous frame's
        // panel, ray or scope.
        state.frame = -1;
        state.ray.off();
        state.scope.off();
        if (level == null) {
            return;
        }

        boolean animate = state.lamp.animate;
        long gameTime = level.getGameTime();
        int dx = e.directionX();
        int dy = e.directionY();
        int dz = e.directionZ();
        boolean aimed = dx != 0 || dy != 0 || dz != 0;
        // Blocked only counts when there is an aim.
        boolean blocked = e.blocked() && aimed;
        boolean live = code == 1;

        // Pack target, blocked flag and aim into one key; a change restarts
        // the fade and forces a sight re-survey.
        int packed = (e.targetIndex() & 7) | (blocked ? 8 : 0)
                | ((dx + 16) << 4) | ((dy + 16) << 10) | ((dz + 16) << 16);
        // Each aim component takes a 6-bit field after the +16 offset, so values from -16 to 47
        // pack without overlap. For example, target 2, blocked, with aim (0,0,-16) gives
        // 2+8+256+16384 = 16650.
        boolean aimChanged;
        if (!e.displayInit) {
            e.displayInit = true;
            e.displayPos = packed;
            // Backdating the first sighting by 1000 ticks makes age large, so the ray starts at
            // full gain and a blocked flipbook has already ended.
            e.displayLastTick = gameTime - 1000L;
            aimChanged = true;
        } else if ((int) e.displayPos != packed) {
            e.displayPos = packed;
            // A new key restarts age at zero, which restarts the fade and the blocked flipbook.
            e.displayLastTick = gameTime;
            aimChanged = true;
        } else {
            aimChanged = false;
        }
        // Age is in ticks, including the partial tick, and never negative.
        float age = Math.max(0F, gameTime - e.displayLastTick + partialTickTime);

        // Mirror the flipbook toward the aim's sideways and upward components.
        float row = dx * -facing.getStepZ() + dz * facing.getStepX();
        state.flipU = row > 0F;
        state.flipV = dy > 0;

        if (!animate) {
            state.frame = live ? STILL_FRAME : -1;
        } else if (blocked) {
            // A blocked aim plays the flipbook backwards once. Age 0 shows frame 7, age 5 shows
            // frame 5, and from age 16 on nothing is drawn.
            int step = (int) (age / FRAME_TICKS);
            state.frame = step < FRAMES ? FRAMES - 1 - step : -1;
        } else if (live) {
            // Live loops on world time. For example, gameTime 37 gives 18 % 8 = frame 2.
            state.frame = (int) ((gameTime / FRAME_TICKS) % FRAMES);
        } else if (code == 2 && e.stallCause() == GridReadout.CAUSE_NO_POWER) {
            // Stalled without power: a short unflipped pulse once per cycle.
            state.frame = gameTime % TICK_CYCLE < TICK_ON ? 0 : -1;
            state.flipU = false;
            state.flipV = false;
        }

        if (!aimed) {
            return;
        }
        boolean sighted = BeamScopeOverlay.aimed(pos);
        // The sight survey only runs when the ray or the overlay will use it.
        if (!live && !blocked && !sighted) {
            return;
        }
        // Survey the sight line toward the aim point at full range; re-run on
        // an aim change, every tick while sighted, otherwise every SIGHT_TICKS.
        float ox = 0.5F + facing.getStepX() * ORIGIN_OUT;
        // The origin sits ORIGIN_OUT out from the block centre along the facing.
        float oz = 0.5F + facing.getStepZ() * ORIGIN_OUT;
        // The aim point is the direction times 4 blocks. dx = 16 reaches 64 blocks, and dx = 3
        // rounds to 12.
        int gx = pos.getX() + Math.round(dx * (float) FAR / 16F);
        int gy = pos.getY() + Math.round(dy * (float) FAR / 16F);
        int gz = pos.getZ() + Math.round(dz * (float) FAR / 16F);
        // hit stays null on frames that reuse the stored survey.
        BlockPos.MutableBlockPos hit = null;
        if (aimChanged || sighted || gameTime % SIGHT_TICKS == 0L) {
            hit = new BlockPos.MutableBlockPos();
            // The stored result persists across frames. A negative value means no obstruction was
            // found.
            e.prevDisplayPos = BeamEndpointRenderer.sight(level, pos, gx, gy, gz, hit);
        }
        float beamLen = e.prevDisplayPos >= 0 ? (float) e.prevDisplayPos : FAR;

        if (live || blocked) {
            // The ray ramps over FADE_TICKS. Age 1.5 gives 0.5, and a blocked ray halves that to
            // 0.25. With animation off it is at full strength at once.
            float ramp = animate ? Mth.clamp(age / FADE_TICKS, 0F, 1F) : 1F;
            state.ray.gain = ramp * (blocked ? BLOCKED_GAIN : 1F);
            state.ray.coreRgb = PowerRenderHelper.powerColor(0.70F);
            state.ray.sheathRgb = 10189823;
            BeamEndpointRenderer.rayExtract(state.ray, pos, ox, ORIGIN_Y, oz, dx, dy, dz,
                    beamLen, blocked && e.prevDisplayPos >= 0, cameraPos, level, partialTickTime, animate);
        }

        // With a hit at 10 blocks the overlay reaches 14. With a hit at 62 it is capped at 64.
        if (sighted) {
            // A blocked overlay reaches 4 blocks past the hit, capped at full range.
            float reach = blocked && e.prevDisplayPos >= 0 ? Math.min(FAR, beamLen + 4F) : beamLen;
            BeamScopeOverlay.extract(state.scope, pos, ox, ORIGIN_Y, oz, dx, dy, dz, reach,
                    blocked ? (float) e.prevDisplayPos : -1F, blocked && e.prevDisplayPos >= 0 ? hit : null);
        }
    }

    /**
     * Ray and scope are submitted before the distance check, so they show at any range.
     */
    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector,
            CameraRenderState cameraRenderState) {
        BeamEndpointRenderer.raySubmit(state.ray, pose, collector);
        BeamScopeOverlay.submit(state.scope, pose, collector);
        if (!state.visible) {
            return;
        }
        // The rotation must stay inside this push/pop so it does not leak into later submissions.
        pose.pushPose();
        PowerRenderHelper.rotateToFacing(pose, state.facing);
        PowerRenderHelper.lampSubmit(state.lamp, pose, collector, SOCKET);
        if (state.frame >= 0) {
            // Pick the frame's strip in the flipbook, swapping u and v ends
            // when mirrored.
            float fu0 = state.flipU ? U_LEFT : U_RIGHT;
            float fu1 = state.flipU ? U_RIGHT : U_LEFT;
            // Frame 2 samples v from 2/8 = 0.25 to 2.75/8 = 0.34375. flipV swaps which end maps to
            // the top.
            float v0 = state.frame / (float) FRAMES;
            float v1 = (state.frame + V_SPAN) / (float) FRAMES;
            float vTop = state.flipV ? v1 : v0;
            float vBottom = state.flipV ? v0 : v1;
            collector.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(WAVE_TEX), (last, consumer) ->
                    PowerRenderHelper.face(consumer, last, 15728880, 10189823,
                            0F, 0F, -1F,
                            PANEL_X0, PANEL_Y0, PANEL_Z, fu0, vBottom,
                            PANEL_X0, PANEL_Y1, PANEL_Z, fu0, vTop,
                            PANEL_X1, PANEL_Y1, PANEL_Z, fu1, vTop,
                            PANEL_X1, PANEL_Y0, PANEL_Z, fu1, vBottom));
        }
        pose.popPose();
    }
}
