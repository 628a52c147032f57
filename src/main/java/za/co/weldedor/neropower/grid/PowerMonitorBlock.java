/*
 * Declares the Power Monitor block, which defaults to facing north, creates a
 * PowerMonitorBlockEntity and exposes that entity's comparatorSignal as its comparator output.
 */
package za.co.weldedor.neropower.grid;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.GridContent;

/** Power Monitor: faces away from the store it samples; a comparator reads the sampled fill. */
public class PowerMonitorBlock extends NeroPowerMachineBlock {
    public static final MapCodec<PowerMonitorBlock> CODEC = BlockCodecs.simple(PowerMonitorBlock::new);

    public PowerMonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Sets FACING to NORTH in the default state; FACING comes from the inherited block
        // classes.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<PowerMonitorBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Must name the same type newBlockEntity builds, or the base getTicker returns null and
        // the monitor never ticks.
        return GridContent.POWER_MONITOR_BE.get();
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PowerMonitorBlockEntity(pos, state);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Without this, comparators would not query getAnalogOutputSignal at all.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Yields 0 when the position holds no monitor entity, rather than failing.
        return level.getBlockEntity(pos) instanceof PowerMonitorBlockEntity monitor
                ? monitor.comparatorSignal() : 0;
    }
}
