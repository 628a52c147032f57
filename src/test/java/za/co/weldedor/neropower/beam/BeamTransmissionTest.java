package za.co.weldedor.neropower.beam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.data.NeroPowerDataExport;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.ToolContent;

class BeamTransmissionTest {

    private static <T> T place(ServerLevel level, BlockPos pos, Block block, Class<T> type) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        return type.cast(level.getBlockEntity(pos));
    }

    private static void scope(ServerPlayer player, ServerLevel level, BlockPos pos) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    @Test
    void scopeLinksATransmitterThatDeliversLessDistanceLossUntilASolidBlockStopsIt() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        ServerPlayer player = ts.player("linker");
        BlockPos at = new BlockPos(100, 64, 0);
        BeamTransmitterBlockEntity tx = place(level, at, BeamContent.BEAM_TRANSMITTER.get(), BeamTransmitterBlockEntity.class);
        BeamReceiverBlockEntity rx = place(level, at.offset(10, 0, 0), BeamContent.BEAM_RECEIVER.get(), BeamReceiverBlockEntity.class);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolContent.BEAM_ALIGNMENT_SCOPE.get()));
        scope(player, level, at);
        scope(player, level, at.offset(10, 0, 0));
        assertEquals(BeamTarget.of(at.offset(10, 0, 0), level), tx.target());
        assertEquals(player.getUUID(), tx.linkOwner().orElseThrow());

        tx.getEnergy().insert(16_000, false);
        ts.tick(40);
        // 10 blocks at 1 permille per block: 99 % of 16 000 arrives, the source pays the full 16 000.
        assertEquals(15_840, rx.getEnergy().getAmount());
        assertEquals(0, tx.getEnergy().getAmount());

        level.setBlock(at.offset(5, 0, 0), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), 3);
        tx.getEnergy().insert(16_000, false);
        ts.tick(40);
        assertEquals(BeamStatus.BLOCKED, tx.beamStatus());
        assertEquals(15_840, rx.getEnergy().getAmount());
        assertEquals(16_000, tx.getEnergy().getAmount());
    }

    @Test
    void dataExportShowsAPendingLinkRequestUntilItExpires() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        ServerPlayer player = ts.player("picker");
        BlockPos at = new BlockPos(100, 64, 20);
        place(level, at, BeamContent.BEAM_TRANSMITTER.get(), BeamTransmitterBlockEntity.class);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolContent.BEAM_ALIGNMENT_SCOPE.get()));
        scope(player, level, at);
        UUID id = player.getUUID();
        long now = level.getGameTime();

        JsonObject link = NeroPowerDataExport.exportWith(BeamLinkSession.INSTANCE, id, now)
                .getAsJsonObject("pendingBeamLink");
        assertEquals(20, link.get("z").getAsInt());
        assertEquals(BeamLinkSession.EXPIRY_TICKS, link.get("ticksLeft").getAsLong());
        assertFalse(NeroPowerDataExport.exportWith(BeamLinkSession.INSTANCE, id, now + BeamLinkSession.EXPIRY_TICKS)
                .has("pendingBeamLink"));
    }

    @Test
    void relayForwardsABeamAroundACorner() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        UUID owner = UUID.randomUUID();
        BlockPos at = new BlockPos(100, 64, 40);
        BeamTransmitterBlockEntity tx = place(level, at, BeamContent.BEAM_TRANSMITTER.get(), BeamTransmitterBlockEntity.class);
        BeamRelayBlockEntity relay = place(level, at.offset(5, 0, 0), BeamContent.BEAM_RELAY.get(), BeamRelayBlockEntity.class);
        BeamReceiverBlockEntity rx = place(level, at.offset(5, 0, 0).offset(0, 0, 5), BeamContent.BEAM_RECEIVER.get(), BeamReceiverBlockEntity.class);
        assertTrue(tx.link(BeamTarget.of(relay.getBlockPos(), level), owner));
        assertTrue(relay.link(BeamTarget.of(rx.getBlockPos(), level), owner));

        tx.getEnergy().insert(10_000, false);
        ts.tick(40);
        // 5 blocks each leg at 1 permille per block: 9 950 reach the relay, 9 900 the receiver.
        assertEquals(9_900, rx.getEnergy().getAmount());
        assertEquals(0, relay.getEnergy().getAmount());
    }
}
