/*
 * Defines the turbine helm, a machine block that reports an alarm and creates a
 * TurbineHelmBlockEntity at its position. On the server, each neighbour update passes the current
 * redstone power at the helm's position to that entity.
 */
package za.co.weldedor.neropower.turbine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.TurbineContent;

/** The turbine helm: carries an alarm and takes a redstone signal. */
public class TurbineHelmBlock extends NeroPowerMachineBlock {
    public static final MapCodec<TurbineHelmBlock> CODEC = BlockCodecs.simple(TurbineHelmBlock::new);

    public TurbineHelmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<TurbineHelmBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAlarm() {
        return true;
    }

    /** Forwards the redstone signal on the server to the helm's block entity. */
    @Override
    protected void neighborChanged(
            BlockState state,
            Level level,
            BlockPos pos,
            Block neighborBlock,
            @Nullable Orientation orientation,
            boolean movedByPiston) {
        // The base block's neighbour handling runs first, before the signal is forwarded.
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Client copies skip this, and the pattern match does nothing when the position holds no
        // helm entity.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TurbineHelmBlockEntity helm) {
            // This runs on every neighbour update, not only when power changes, so onRedstone may
            // get the same true or false several times in a row and is given a level, not an edge.
            helm.onRedstone(level.hasNeighborSignal(pos));
        }
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TurbineHelmBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return TurbineContent.TURBINE_HELM_TYPE.get();
    }
}
