/*
 * Defines the Spent Fuel Pool rack block. It creates a SpentFuelPoolBlockEntity for each placed
 * block, reports the Spent Fuel Pool entity type from BackEndContent as its machine type, and
 * turns on an alarm through hasAlarm. Unlike the Dry Cask, it does not override hasStatus.
 */
package za.co.weldedor.neropower.backend;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.BackEndContent;

/**
 * The Spent Fuel Pool rack, where hot spent fuel rods cool into spent fuel rods while water
 * touches it.
 */
public class SpentFuelPoolBlock extends NeroPowerMachineBlock {
    /**
     * The codec is built from the constructor that takes only the block properties, so that
     * constructor must keep this signature.
     */
    public static final MapCodec<SpentFuelPoolBlock> CODEC = BlockCodecs.simple(SpentFuelPoolBlock::new);

    public SpentFuelPoolBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<SpentFuelPoolBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAlarm() {
        return true;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity built here must match the type machineType reports.
        return new SpentFuelPoolBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registered type is looked up on each call rather than kept in a field.
        return BackEndContent.SPENT_FUEL_POOL_TYPE.get();
    }
}
