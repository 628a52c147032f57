/*
 * Defines the relay as a BeamTransmitterBlock variant: the constructor passes properties to the
 * parent, codec() returns the static CODEC built from that constructor, newBlockEntity creates a
 * BeamRelayBlockEntity, and machineType() gives the relay type registered in BeamContent.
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

/** Beam relay block — a BeamTransmitterBlock specialisation with its own block entity. */
public class BeamRelayBlock extends BeamTransmitterBlock {
    /** One MapCodec built at class-init, shared by every block instance. */
    public static final MapCodec<BeamRelayBlock> CODEC = BlockCodecs.simple(BeamRelayBlock::new);

    public BeamRelayBlock(BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Keeps the parent's return bound of BeamTransmitterBlock; CODEC fits it because
     * BeamRelayBlock extends that class.
     */
    @Override protected MapCodec<? extends BeamTransmitterBlock> codec() { return CODEC; }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new relay entity for the given position and state each call.
        return new BeamRelayBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Looked up from the BeamContent registry entry at call time.
        return BeamContent.BEAM_RELAY_BE.get();
    }
}
