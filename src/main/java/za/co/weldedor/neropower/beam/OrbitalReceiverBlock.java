/*
 * Declares the orbital receiver block. It supplies its codec, creates an
 * OrbitalReceiverBlockEntity for each placed block and reports the registered orbital receiver
 * block-entity type as its machine type. Everything else is inherited from BeamReceiverBlock.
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

/** Orbital receiver block; its behaviour lives in the block entity. */
public class OrbitalReceiverBlock extends BeamReceiverBlock {

    /**
     * Built by BlockCodecs.simple from the properties constructor; codec() hands back this one
     * shared instance.
     */
    public static final MapCodec<OrbitalReceiverBlock> CODEC = BlockCodecs.simple(OrbitalReceiverBlock::new);

    public OrbitalReceiverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BeamReceiverBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OrbitalReceiverBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The type comes from BeamContent's registry entry, resolved on each call through get().
        return BeamContent.ORBITAL_RECEIVER_BE.get();
    }
}
