/*
 * Base block for every beam endpoint. It intercepts item use: when the held stack is the Beam
 * Alignment Scope, the server side hands the click to the shared BeamLinkSession and shows the
 * returned message in the action bar. Any other item falls through to the machine block's normal
 * handling. Each subclass supplies its own codec.
 */
package za.co.weldedor.neropower.beam;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.ToolContent;

/**
 * A beam endpoint block. Using a Beam Alignment Scope on it picks it as a link source, or,
 * with a source picked, links that source to it ({@link BeamLinkSession}).
 */
public abstract class BeamEndpointBlock extends NeroPowerMachineBlock {

    protected BeamEndpointBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends BeamEndpointBlock> codec();

    /**
     * On the server, the scope's effect is decided entirely by BeamLinkSession.use; this method
     * only routes to it and relays the message.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(ToolContent.BEAM_ALIGNMENT_SCOPE.get()))
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        // On the client neither instanceof matches, so nothing runs there, but SUCCESS is still
        // returned below.
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel server)
            sp.sendSystemMessage(BeamLinkSession.INSTANCE.use(sp, server, pos), true);
        // SUCCESS is returned on both sides for the scope, so its use is always consumed here.
        return InteractionResult.SUCCESS;
    }
}
