/*
 * Links a beam transmitter to a receiver with two alignment-scope clicks and checks the energy
 * that arrives after distance loss, that a solid block on the line stops transfer without charging
 * the source, and that a relay passes a beam on around a corner with a second leg of loss.
 */
package za.co.weldedor.neropower.beam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.ToolContent;

class BeamTransmissionTest {

    @Test
    void scopeLinksATransmitterThatDeliversLessDistanceLossUntilASolidBlockStopsIt() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        ServerPlayer player = ts.player("linker");
        BlockPos at = new BlockPos(100, 64, 0);
        BeamTransmitterBlockEntity tx = ts.place(at, BeamContent.BEAM_TRANSMITTER.get());
        BeamReceiverBlockEntity rx = ts.place(at.offset(10, 0, 0), BeamContent.BEAM_RECEIVER.get());
        ItemStack scope = new ItemStack(ToolContent.BEAM_ALIGNMENT_SCOPE.get());
        // The same scope stack is used for both clicks, transmitter first, then receiver.
        TestServer.use(player, at, scope);
        TestServer.use(player, at.offset(10, 0, 0), scope);
        assertEquals(BeamTarget.of(at.offset(10, 0, 0), level), tx.target());
        // The link owner is the player who clicked.
        assertEquals(player.getUUID(), tx.linkOwner().orElseThrow());

        tx.getEnergy().insert(16_000, false);
        ts.tick(40);
        // 10 blocks at 1 permille per block: 99 % of 16 000 arrives, the source pays the full 16 000.
        assertEquals(15_840, rx.getEnergy().getAmount());
        assertEquals(0, tx.getEnergy().getAmount());

        // The block sits halfway along the straight 10-block line, off both ends, so it counts as
        // blocking.
        level.setBlock(at.offset(5, 0, 0), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), 3);
        tx.getEnergy().insert(16_000, false);
        ts.tick(40);
        assertEquals(BeamStatus.BLOCKED, tx.beamStatus());
        // The receiver keeps the first round's 15 840 and the transmitter keeps the whole 16 000,
        // so a blocked beam costs the source nothing.
        assertEquals(15_840, rx.getEnergy().getAmount());
        assertEquals(16_000, tx.getEnergy().getAmount());
    }

    @Test
    void relayForwardsABeamAroundACorner() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        UUID owner = UUID.randomUUID();
        BlockPos at = new BlockPos(100, 64, 40);
        BeamTransmitterBlockEntity tx = ts.place(at, BeamContent.BEAM_TRANSMITTER.get());
        BeamRelayBlockEntity relay = ts.place(at.offset(5, 0, 0), BeamContent.BEAM_RELAY.get());
        BeamReceiverBlockEntity rx = ts.place(at.offset(5, 0, 0).offset(0, 0, 5), BeamContent.BEAM_RECEIVER.get());
        // Linking takes any owner id, so no player is needed here.
        assertTrue(tx.link(BeamTarget.of(relay.getBlockPos(), level), owner));
        assertTrue(relay.link(BeamTarget.of(rx.getBlockPos(), level), owner));

        tx.getEnergy().insert(10_000, false);
        ts.tick(40);
        // 5 blocks each leg at 1 permille per block: 9 950 reach the relay, 9 900 the receiver.
        assertEquals(9_900, rx.getEnergy().getAmount());
        // 9 950 × 0.995 = 9 900.25, floored to 9 900; the relay keeps nothing of what it passes
        // on.
        assertEquals(0, relay.getEnergy().getAmount());
    }
}
