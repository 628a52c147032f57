/*
 * Defines a battery cell machine block that carries a fixed BatteryTier and adds a CHARGE property
 * from 0 to 4 on top of the parent's FACING property. New blocks start facing north with charge 0.
 * Each placed cell gets a BatteryCellBlockEntity, and the cell reports the battery-cell block
 * entity type as its machine type.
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
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.StorageContent;

/**
 * A battery cell of a given {@link BatteryTier}; its {@link #CHARGE} state
 * shows how full it is.
 */
public class BatteryCellBlock extends NeroPowerMachineBlock {

    /** 0 = empty … 4 = full. */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    private final BatteryTier tier;
    private final MapCodec<BatteryCellBlock> codec;

    public BatteryCellBlock(BlockBehaviour.Properties properties, BatteryTier tier) {
        super(properties);
        this.tier = tier;
        // The lambda captures this block's tier, so any cell the codec builds from properties
        // keeps the same tier instead of losing it.
        this.codec = BlockCodecs.simple(p -> new BatteryCellBlock(p, tier));
        // This only works because createBlockStateDefinition has already added CHARGE and, through
        // the parent, FACING; setting a property the definition lacks would throw.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CHARGE, 0));
    }

    public BatteryTier tier() {
        return tier;
    }

    @Override
    protected MapCodec<BatteryCellBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent call comes first so FACING stays in the definition alongside CHARGE.
        super.createBlockStateDefinition(builder);
        builder.add(CHARGE);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BatteryCellBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return StorageContent.BATTERY_CELL.get();
    }
}
