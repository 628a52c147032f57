/*
 * Declares the phased-array emitter block on top of BeamEndpointBlock. It supplies a codec,
 * creates a PhasedArrayEmitterBlockEntity for each placed block and reports the phased-array
 * emitter block-entity type from GridContent as its machine type. Linking and transfer happen in
 * the entity.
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

/** Phased-array emitter: one source that serves several linked targets in round-robin. */
public class PhasedArrayEmitterBlock extends BeamEndpointBlock {

    /**
     * Built by BlockCodecs.simple from the properties constructor and returned by codec().
     */
    public static final MapCodec<PhasedArrayEmitterBlock> CODEC = BlockCodecs.simple(PhasedArrayEmitterBlock::new);

    public PhasedArrayEmitterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends PhasedArrayEmitterBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhasedArrayEmitterBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // This is the same registered type that the entity passes to its own superclass
        // constructor.
        return GridContent.PHASED_ARRAY_EMITTER_BE.get();
    }
}
