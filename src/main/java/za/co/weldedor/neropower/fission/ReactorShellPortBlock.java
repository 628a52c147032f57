package za.co.weldedor.neropower.fission;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;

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
        if (!oldState.is(state.getBlock())) MultiblockPartBlock.notifyChanged(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        MultiblockPartBlock.notifyChanged(level, pos);
    }
}
