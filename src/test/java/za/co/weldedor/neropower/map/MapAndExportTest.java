/*
 * Server tests for the nerolandcore hooks: claim checks blocking machine use, map layers showing
 * markers and scorch areas by viewer, and the neropower section of the per-player data export. The
 * private place helper sets each machine's owner; the claim test passes null for its core.
 */
package za.co.weldedor.neropower.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.data.PlayerDataExport;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapViewer;
import za.co.weldedor.nerolandcore.protection.ClaimChecks;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.beam.BeamLinkSession;
import za.co.weldedor.neropower.fission.ScorchZones;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;

/** Issue 10: claims protect machines, the map layers show owners their plant, the export holds our section. */
class MapAndExportTest {

    @Test
    void mayUseRefusesAMachineInAClaimOfSomeoneElse() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        ServerPlayer player = server.player("Visitor");
        BlockPos pos = new BlockPos(120, 64, 120);
        // With no owner and no claim, the visitor may use the core. A claim by a random UUID then
        // refuses them.
        NeroPowerMachineBlockEntity core = place(server, pos, FissionContent.FISSION_CORE.get(), null);
        assertTrue(Protection.mayUse(player, core));
        ClaimChecks.claim(level, pos, UUID.randomUUID());
        try {
            assertFalse(Protection.mayUse(player, core));
        } finally {
            // Setting the claim back to null in finally removes it even when the assert fails.
            ClaimChecks.claim(level, pos, null);
        }
    }

    @Test
    void ownersSeeTheirReactorAndBeamMarkersAndEveryoneTheScorchZone() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        ServerPlayer owner = server.player("Owner");
        ServerPlayer other = server.player("Other");
        place(server, new BlockPos(10, 64, 0), FissionContent.FISSION_CORE.get(), owner.getUUID());
        place(server, new BlockPos(-10, 64, 0), BeamContent.BEAM_TRANSMITTER.get(), owner.getUUID());
        ScorchZones.add(level, new BlockPos(0, 64, 30), 8);
        // The bounds span 512 blocks on each axis, enough to hold the core, the transmitter and
        // the scorch zone.
        MapBounds bounds = new MapBounds(-256, -256, 256, 256);

        MapLayerRegistry.Shown mine = MapLayerRegistry.query(MapViewer.of(owner), level.dimension(), bounds);
        // The owner sees both owned machines as markers. The other player sees none, and both see
        // the one scorch area.
        assertEquals(2, mine.markers().size());
        assertEquals(1, mine.areas().size());
        MapLayerRegistry.Shown theirs = MapLayerRegistry.query(MapViewer.of(other), level.dimension(), bounds);
        assertEquals(0, theirs.markers().size());
        assertEquals(1, theirs.areas().size());
    }

    @Test
    void playerDataExportHoldsTheNeropowerSectionWithAPendingBeamLinkUntilItExpires() {
        TestServer server = TestServer.start();
        ServerPlayer player = server.player("Linker");
        BlockPos source = new BlockPos(0, 64, -20);
        place(server, source, BeamContent.BEAM_TRANSMITTER.get(), player.getUUID());
        // Using the link session on the owned transmitter leaves a pending link for the player.
        BeamLinkSession.INSTANCE.use(player, server.level(), source);

        JsonObject section = PlayerDataExport.export(server.server(), player.getUUID()).getAsJsonObject("neropower");
        assertTrue(section.has("beamLinks"));
        JsonObject link = section.getAsJsonObject("pendingBeamLink");
        assertEquals(-20, link.get("z").getAsInt());
        // No tick has run yet, so ticksLeft still equals EXPIRY_TICKS. After that many ticks the
        // pending entry is gone from the export.
        assertEquals(BeamLinkSession.EXPIRY_TICKS, link.get("ticksLeft").getAsLong());
        server.tick((int) BeamLinkSession.EXPIRY_TICKS);
        assertFalse(PlayerDataExport.export(server.server(), player.getUUID()).getAsJsonObject("neropower")
                .has("pendingBeamLink"));
    }

    private static NeroPowerMachineBlockEntity place(TestServer server, BlockPos pos, Block block, UUID owner) {
        NeroPowerMachineBlockEntity machine = server.place(pos, block);
        machine.setOwner(owner);
        return machine;
    }
}
