/*
 * Makes a reactor shell port block that emits redstone and comparator signals and carries an
 * alarm. Both signals are read from its block entity, which this block creates, and any other
 * entity, or none, gives 0.
 */
package za.co.weldedor.neropower.fission;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.registry.content.FissionContent;

/** The Reactor Control Computer: a shell block with a redstone output, a comparator output and an alarm. */
public class ReactorControlComputerBlock extends ReactorShellPortBlock {
    /**
     * Built from the properties-only constructor, so the block stores no extra fields for the
     * codec to carry.
     */
    public static final MapCodec<ReactorControlComputerBlock> CODEC = BlockCodecs.simple(ReactorControlComputerBlock::new);

    public ReactorControlComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ReactorControlComputerBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAlarm() {
        return true;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Returning true lets redstone wiring query getSignal on this block.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direction is ignored, so every face gives the same strength, which is the computer's
        // last computed redstone value.
        return level.getBlockEntity(pos) instanceof ReactorControlComputerBlockEntity computer ? computer.redstoneNow() : 0;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Gives the comparator level that the block entity last computed, or 0 when no computer
        // entity is at this position.
        return level.getBlockEntity(pos) instanceof ReactorControlComputerBlockEntity computer ? computer.comparator() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorControlComputerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return FissionContent.REACTOR_CONTROL_COMPUTER_TYPE.get();
    }
}
