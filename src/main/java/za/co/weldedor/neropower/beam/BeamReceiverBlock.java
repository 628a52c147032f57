/*
 * Defines the receiver as a BeamEndpointBlock variant: the constructor hands its properties to the
 * parent, codec() returns the one static CODEC built from that constructor, newBlockEntity creates
 * a BeamReceiverBlockEntity, and machineType() gives the receiver type registered in BeamContent.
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

/** Beam receiver block — a BeamEndpointBlock specialisation with its own block entity. */
public class BeamReceiverBlock extends BeamEndpointBlock {
    /** One MapCodec built at class-init, shared by every block instance. */
    public static final MapCodec<BeamReceiverBlock> CODEC = BlockCodecs.simple(BeamReceiverBlock::new);

    public BeamReceiverBlock(BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Each instance returns the same shared CODEC object rather than building one per block.
     */
    @Override protected MapCodec<? extends BeamReceiverBlock> codec() { return CODEC; }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Creates a fresh entity at the given position and state on every call.
        return new BeamReceiverBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registry entry is read through get() on each call rather than held in a field.
        return BeamContent.BEAM_RECEIVER_BE.get();
    }
}
