/*
 * A transmitter that also accepts beams. When energy arrives, it records the arrival time, then
 * fires along its own link. The chain of positions it passes on is a copy of the incoming one with
 * this relay added, and the hop count passes on unchanged.
 */
package za.co.weldedor.neropower.beam;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.neropower.registry.content.BeamContent;

/** A transmitter that also takes beams and sends what arrives straight on along its own link. */
public class BeamRelayBlockEntity extends BeamTransmitterBlockEntity {

    public BeamRelayBlockEntity(BlockPos pos, BlockState state) {
        super(BeamContent.BEAM_RELAY_BE.get(), pos, state);
    }

    @Override
    public boolean acceptsBeam() {
        return true;
    }

    @Override
    public void onBeamReceived(long accepted, Set<BlockPos> visited, int hops) {
        super.onBeamReceived(accepted, visited, hops);
        if (level == null || accepted <= 0)
            return;
        // Copying leaves the sender's set untouched while the chain sent onward also holds this
        // relay.
        Set<BlockPos> chain = new HashSet<>(visited);
        chain.add(worldPosition);
        send(level, worldPosition, chain, hops);
    }
}
