/*
 * Generator machine block for the fuel cell. It supplies its codec, reports GenerationContent's
 * fuel-cell entity type as its machine type, and creates a FuelCellBlockEntity whenever one is
 * needed at a position.
 */
package za.co.weldedor.neropower.generation;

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
import za.co.weldedor.neropower.registry.content.GenerationContent;

/**
 * Fuel Cell block — a generator block bound to {@link FuelCellBlockEntity}.
 */
public class FuelCellBlock extends NeroPowerMachineBlock {

    /**
     * Built from the properties-only constructor, so the codec rebuilds the block from its
     * properties alone.
     */
    public static final MapCodec<FuelCellBlock> CODEC = BlockCodecs.simple(FuelCellBlock::new);

    public FuelCellBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FuelCellBlock> codec() {
        return CODEC;
    }

    /**
     * The type is looked up through GenerationContent on each call rather than stored in a field.
     */
    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return GenerationContent.FUEL_CELL_TYPE.get();
    }

    /**
     * The return type allows null, but this method always builds a fresh entity for the given
     * position and state.
     */
    @Override
    public @Nullable BlockEntity newBlockEntity(final BlockPos pos, final BlockState blockState) {
        return new FuelCellBlockEntity(pos, blockState);
    }
}
