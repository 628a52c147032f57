/*
 * Defines the vitrifier as a machine block: a codec rebuilds it from block properties alone, each
 * placement gets its own vitrifier block entity, and the parent machine block is told which
 * registered block-entity type belongs to it.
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

/** The vitrifier machine block. */
public class VitrifierBlock extends NeroPowerMachineBlock {
    /**
     * Built from the properties-only constructor, so the block has no other serialized settings.
     */
    public static final MapCodec<VitrifierBlock> CODEC =
            BlockCodecs.simple(VitrifierBlock::new);

    public VitrifierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<VitrifierBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A fresh entity is made for every position and state passed in; none is shared.
        return new VitrifierBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registered type is looked up on each call rather than kept in a field.
        return BackEndContent.VITRIFIER_TYPE.get();
    }
}
