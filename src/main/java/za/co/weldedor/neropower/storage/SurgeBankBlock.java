/*
 * Defines a directional machine block that adds a fill-level state, from 0 to CAN_LEVELS, to its
 * parent's state, and creates a SurgeBankBlockEntity for each placed block. The codec rebuilds the
 * block from its properties through the constructor, and machineType ties it to the registered
 * surge bank entity type.
 */
package za.co.weldedor.neropower.storage;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.StorageContent;

/**
 * Surge bank block. Its {@link #CANS} state shows how full the bank is.
 */
public class SurgeBankBlock extends NeroPowerMachineBlock {

    /** Highest fill level shown by {@link #CANS}. */
    public static final int CAN_LEVELS = 6;
    /**
     * The range is inclusive, giving seven states from 0 through CAN_LEVELS.
     */
    public static final IntegerProperty CANS = IntegerProperty.create("cans", 0, CAN_LEVELS);

    public static final MapCodec<SurgeBankBlock> CODEC = BlockCodecs.simple(SurgeBankBlock::new);

    public SurgeBankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties must already be registered in createBlockStateDefinition, or setValue
        // would throw.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(CANS, 0));
    }

    @Override
    protected MapCodec<SurgeBankBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps the parent's FACING property, which the constructor's default
        // state relies on.
        super.createBlockStateDefinition(builder);
        builder.add(CANS);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SurgeBankBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The entity type is fetched through get() on each call rather than stored.
        return StorageContent.SURGE_BANK.get();
    }
}
