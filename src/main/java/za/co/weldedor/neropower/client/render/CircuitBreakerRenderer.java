/*
 * Turns a circuit breaker block entity into a per-frame render state, then draws from that state
 * alone. extractRenderState reads the facing, camera distance and lamp readout, and when the
 * camera is near it also reads the trip flag, load step and game time to set the blink phase.
 * submit uses only those fields: it rotates the pose to the facing, then draws the lamp at SOCKET
 * and, in the drawn blink phase, the window quad.
 */
package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.grid.CircuitBreakerBlock;
import za.co.weldedor.neropower.grid.CircuitBreakerBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Renders the circuit breaker: the shared status lamp, plus a window
 * overlay that blinks while the breaker is closed and heavily loaded,
 * faster at higher load steps.
 */
public class CircuitBreakerRenderer
    implements BlockEntityRenderer<CircuitBreakerBlockEntity, CircuitBreakerRenderer.State> {

    private static final Identifier WINDOW_TEX =
        PowerRenderHelper.texture("circuit_breaker_window");

    /** Status lamp position on the model. */
    private static final PowerRenderHelper.LampSocket SOCKET =
        PowerRenderHelper.LampSocket.model(11.5f, 8f, 0.5f, 13.5f, 10f, 1f);

    /** Window quad bounds. */
    private static final float WIN_X0 = 5f / 16f;
    private static final float WIN_X1 = 10.5f / 16f;
    private static final float WIN_Y0 = 5f / 16f;
    private static final float WIN_Y1 = 9.5f / 16f;
    private static final float WIN_Z = 0.0585f;
    // UV extent of the window on its texture.
    private static final float WIN_U = 5.5f / 16f;
    private static final float WIN_V = 4.5f / 16f;

    /** The window only blinks within this distance. */
    private static final double FULL_DETAIL = 24;
    /** Nothing is drawn beyond this distance. */
    private static final double REDUCED_DETAIL = 48;

    public static class State extends BlockEntityRenderState {
        /** LOD verdict; false beyond {@link #REDUCED_DETAIL}. */
        boolean visible;
        /** Blink phase in which the window overlay is drawn. */
        boolean windowOff;
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(CircuitBreakerBlockEntity entity) {
        // Only the block's own cell is needed, since the lamp and window both lie inside it.
        return new AABB(entity.getBlockPos());
    }

    @Override
    public void extractRenderState(CircuitBreakerBlockEntity entity, State state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTick, cameraPos, breakProgress);

        Level level = entity.getLevel();
        BlockState blockState = entity.getBlockState();
        // Reads FACING without a hasProperty check, so the block state must carry it; TRIPPED
        // below is checked first.
        state.facing = blockState.getValue(NeroTechMachineBlock.FACING);

        // distToCenterSqr gives the squared distance to the block centre, so the root is taken to
        // compare against the plain-distance limits. At 30 blocks the block is still visible but
        // cannot blink.
        double dist = Math.sqrt(entity.getBlockPos().distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        state.visible = dist <= REDUCED_DETAIL;

        // The lamp is extracted at any distance; only submit skips it beyond REDUCED_DETAIL.
        PowerRenderHelper.lampExtract(state.lamp, entity.readoutCode(), false, level, partialTick);

        // Cleared before any early return, so a blink phase from an earlier extraction is never
        // drawn when the conditions below fail.
        state.windowOff = false;

        if (level == null || !state.lamp.animate || dist > FULL_DETAIL) {
            return;
        }
        boolean tripped = blockState.hasProperty(CircuitBreakerBlock.TRIPPED)
            && blockState.getValue(CircuitBreakerBlock.TRIPPED);
        // Clamping keeps the period choice within its three cases; a load step of 7 becomes 4 and
        // gives a 10-tick period.
        int step = Mth.clamp(entity.loadStep(), 0, 4);
        if (tripped || step < 2) {
            return;
        }
        // Blink period in ticks shortens as the load step rises.
        int period = step == 2 ? 40 : step == 3 ? 20 : 10;
        // The overlay is drawn for the second half of each period: with period 20, game times
        // whose remainder is 10 to 19 set windowOff.
        state.windowOff = level.getGameTime() % period >= period / 2;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        if (!state.visible) {
            return;
        }
        // The push and pop bracket the facing rotation so it does not carry over to later drawing
        // on this stack.
        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, state.facing);

        PowerRenderHelper.lampSubmit(state.lamp, poseStack, collector, SOCKET);

        if (state.windowOff) {
            // Packed light 0xF000F0 is the maximum block and sky light, so the window stays bright
            // in the dark. The normal points along -z, and the UVs run from WIN_U and WIN_V down
            // to 0, which mirrors the texture across the quad in both directions.
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(WINDOW_TEX), (pose, buf) ->
                PowerRenderHelper.face(buf, pose, 0xF000F0, 0xFFFFFF,
                    0f, 0f, -1f,
                    WIN_X0, WIN_Y0, WIN_Z, WIN_U, WIN_V,
                    WIN_X0, WIN_Y1, WIN_Z, WIN_U, 0f,
                    WIN_X1, WIN_Y1, WIN_Z, 0f, 0f,
                    WIN_X1, WIN_Y0, WIN_Z, 0f, WIN_V));
        }

        poseStack.popPose();
    }
}
