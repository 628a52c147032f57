package za.co.weldedor.neropower.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.grid.LoadBankBlock;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * {@code BlockEntityRenderer} for the load bank: the status lamp, and a hot-air
 * shimmer over the top cowl once the bank's heat step is high enough.
 *
 * <p>Beyond {@link #REDUCED_DETAIL} blocks nothing is submitted; the shimmer only
 * shows within {@link #FULL_DETAIL} blocks.
 */
public class LoadBankRenderer implements BlockEntityRenderer<LoadBankBlockEntity, LoadBankRenderer.State> {
    private static final PowerRenderHelper.LampSocket SOCKET =
            PowerRenderHelper.LampSocket.model(14, 8.5f, -0.5f, 16, 10.5f, 0);

    // shimmer patch over the cowl, unit space
    private static final float COWL_X0 = 0.21875f, COWL_Z0 = 0.25f, COWL_X1 = 0.78125f, COWL_Z1 = 0.875f;
    private static final float COWL_TOP = 0.9375f; // model pixel 15

    // heat step at which the shimmer starts
    private static final int SHIMMER_STEP = 2;

    // distances in blocks, measured to the block centre
    private static final double FULL_DETAIL = 24.0;
    private static final double REDUCED_DETAIL = 48.0;

    public static class State extends BlockEntityRenderState {
        boolean visible;
        boolean shimmer;
        Direction facing = Direction.NORTH;
        final PowerRenderHelper.Lamp lamp = new PowerRenderHelper.Lamp();
        final PowerRenderHelper.Lamp heat = new PowerRenderHelper.Lamp();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(LoadBankBlockEntity bank) {
        // Grows half a block upward to cover the shimmer above the cowl.
        return new AABB(bank.getBlockPos()).expandTowards(0, 0.5, 0);
    }

    @Override
    public void extractRenderState(LoadBankBlockEntity bank, State s, float tick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay crumble) {
        BlockEntityRenderer.super.extractRenderState(bank, s, tick, cameraPos, crumble);
        Level level = bank.getLevel();
        BlockState blockState = bank.getBlockState();
        s.facing = blockState.getValue(NeroTechMachineBlock.FACING);
        // The square root turns the squared distance into blocks so it can be compared with the
        // thresholds; a camera 30 blocks away is visible but gets no shimmer.
        double distance = Math.sqrt(bank.getBlockPos().distToCenterSqr(cameraPos.x, cameraPos.y, cameraPos.z));
        s.visible = distance <= REDUCED_DETAIL;
        // A block state without the HEAT property counts as step 0, which never shimmers or sets
        // the lamp flag.
        int step = blockState.hasProperty(LoadBankBlock.HEAT) ? blockState.getValue(LoadBankBlock.HEAT) : 0;
        // Heat step 4 and above sets the lamp's boolean flag, while steps 2 and 3 only bring the
        // shimmer.
        PowerRenderHelper.lampExtract(s.lamp, bank.readoutCode(), step >= 4, level, tick);
        // The shimmer needs both heat step 2 or more and a camera within 24 blocks, so between 24
        // and 48 blocks only the lamp is drawn.
        s.shimmer = step >= SHIMMER_STEP && distance <= FULL_DETAIL;
        // A second lamp state, fixed at readout 3, drives the shimmer's animation.
        PowerRenderHelper.lampExtract(s.heat, 3, false, level, tick);
    }

    @Override
    public void submit(State s, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // This returns before pushPose, so pushes and pops stay balanced.
        if (!s.visible) return;
        poseStack.pushPose();
        PowerRenderHelper.rotateToFacing(poseStack, s.facing);
        PowerRenderHelper.lampSubmit(s.lamp, poseStack, collector, SOCKET);
        // The patch is drawn after the facing rotation, so its off-centre Z span turns with the
        // block.
        if (s.shimmer) PowerRenderHelper.shimmerSubmit(s.heat, poseStack, collector,
                COWL_X0, COWL_Z0, COWL_X1, COWL_Z1, COWL_TOP);
        poseStack.popPose();
    }
}
