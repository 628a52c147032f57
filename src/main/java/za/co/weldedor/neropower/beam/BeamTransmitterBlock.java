/*
 * Block for the single-link beam transmitter. It is built through a codec from the simple factory,
 * creates a BeamTransmitterBlockEntity for each placement, and reports the registered transmitter
 * type as its machine type. Scope handling comes from BeamEndpointBlock.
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
import za.co.weldedor.neropower.registry.content.BeamContent;

/** Beam transmitter block: a single-link beam source fed from behind. */
public class BeamTransmitterBlock extends BeamEndpointBlock {

    public static final MapCodec<BeamTransmitterBlock> CODEC = BlockCodecs.simple(BeamTransmitterBlock::new);

    public BeamTransmitterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BeamTransmitterBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BeamTransmitterBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return BeamContent.BEAM_TRANSMITTER_BE.get();
    }
}
