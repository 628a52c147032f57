/*
 * Defines the beam splitter as a variant of the beam endpoint block, supplying its own codec, the
 * block entity created for each placed block, and the registered machine type.
 */
package za.co.weldedor.neropower.beam;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.registry.content.GridContent;

public class BeamSplitterBlock extends BeamEndpointBlock {

    /**
     * The codec rebuilds the block from its properties through the constructor.
     */
    public static final MapCodec<BeamSplitterBlock> CODEC = BlockCodecs.simple(BeamSplitterBlock::new);

    public BeamSplitterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BeamSplitterBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each position gets a new splitter block entity holding that position and state.
        return new BeamSplitterBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registered type is looked up on every call, not cached.
        return GridContent.BEAM_SPLITTER_BE.get();
    }

}
