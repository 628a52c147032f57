/*
 * Defines the condenser as a machine block. It serializes through a codec built from its
 * properties constructor, creates a CondenserBlockEntity for each placed block, and reports the
 * turbine content's condenser type as its machine block entity type.
 */
package za.co.weldedor.neropower.turbine;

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
import za.co.weldedor.neropower.registry.content.TurbineContent;

public class CondenserBlock extends NeroPowerMachineBlock {
    /**
     * The codec is built from the constructor alone, so the block carries no serialized settings
     * beyond its properties.
     */
    public static final MapCodec<CondenserBlock> CODEC = BlockCodecs.simple(CondenserBlock::new);

    public CondenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CondenserBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CondenserBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The type is looked up through get() on each call rather than stored in a field.
        return TurbineContent.CONDENSER_TYPE.get();
    }
}
