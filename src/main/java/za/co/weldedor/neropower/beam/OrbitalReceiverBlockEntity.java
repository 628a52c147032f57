package za.co.weldedor.neropower.beam;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.neropower.registry.content.BeamContent;

/** A receiver that takes beams in space dimensions only (any dimension not of vanilla's namespace). */
public class OrbitalReceiverBlockEntity extends BeamReceiverBlockEntity {

    public OrbitalReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(BeamContent.ORBITAL_RECEIVER_BE.get(), pos, state);
    }

    @Override
    public boolean acceptsBeam() {
        return level != null && !"minecraft".equals(level.dimension().identifier().getNamespace());
    }
}
