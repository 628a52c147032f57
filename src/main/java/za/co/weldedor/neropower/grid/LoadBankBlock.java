/*
 * Defines the Load Bank as a directional machine block. Its block state adds a 0 to 4 heat step
 * for display. Each placed block gets its own LoadBankBlockEntity, and the block reports that
 * entity type to the shared machine code.
 */
package za.co.weldedor.neropower.grid;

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
import za.co.weldedor.neropower.registry.content.GridContent;

/** A powered block that burns a set load (NE/t), like a resistor. */
public class LoadBankBlock extends NeroPowerMachineBlock {
    /** displayed heat step, 0 = off .. 4 = hottest */
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, 4);

    /**
     * Builds the block from its Properties alone, matching the single-argument constructor.
     */
    public static final MapCodec<LoadBankBlock> CODEC = BlockCodecs.simple(LoadBankBlock::new);

    public LoadBankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // HEAT must already be in the state definition here, since setting a property the state
        // lacks throws. A fresh block faces north and shows heat 0, which is off.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HEAT, 0));
    }

    @Override
    protected MapCodec<LoadBankBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the parent's properties, including FACING. Without this call the constructor's
        // setValue(FACING) would fail.
        super.createBlockStateDefinition(builder);
        builder.add(HEAT);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity receives the position and current state, so it starts in step with the block.
        return new LoadBankBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Resolves the registered type through get() on each call, so it is not read during class
        // loading.
        return GridContent.LOAD_BANK_BE.get();
    }
}
