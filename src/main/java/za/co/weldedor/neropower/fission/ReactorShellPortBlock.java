/*
 * Shell ports are machine blocks whose placement and removal feed the same multiblock
 * dirty-marking that passive parts use, through MultiblockPartBlock.notifyChanged, so the reactor
 * around them revalidates. Using the SCRAM key on one passes the click back to the key instead of
 * opening the machine menu.
 */
package za.co.weldedor.neropower.fission;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;
import za.co.weldedor.neropower.tool.ScramKeyItem;

/**
 * A machine block set into a reactor shell (steam port, control computer):
 * placing or removing one makes the reactor around it revalidate.
 */
public abstract class ReactorShellPortBlock extends NeroPowerMachineBlock {

    protected ReactorShellPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Skipped when the old state was already this block, so a status or alarm change written
        // with setBlock does not force a revalidation; only a real placement does.
        if (!oldState.is(state.getBlock())) MultiblockPartBlock.notifyChanged(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        // Removal always notifies, after the superclass has done its own neighbour handling.
        MultiblockPartBlock.notifyChanged(level, pos);
    }

    /** The SCRAM key passes through to its own use instead of opening the menu. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.getItem() instanceof ScramKeyItem) return InteractionResult.PASS;
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
