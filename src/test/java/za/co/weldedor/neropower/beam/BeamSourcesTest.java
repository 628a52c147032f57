/*
 * Drives a beam splitter from a linked transmitter and a phased array emitter from its own buffer
 * on a live test server, checking the energy each receiver ends with. Both then have their link
 * lists edited, by losing a receiver or through menu buttons, and the rows of their menus are
 * checked to follow the links at once.
 */
package za.co.weldedor.neropower.beam;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import za.co.weldedor.nerotech.NeroTech;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.GridContent;

class BeamSourcesTest {

    /**
     * place returns the new block entity, typed by the cast at this call.
     */
    private static BeamReceiverBlockEntity receiver(TestServer ts, BlockPos pos) {
        return ts.place(pos, BeamContent.BEAM_RECEIVER.get());
    }

    @Test
    void splitterSharesWhatItReceivesByTheSharesSetOnItsScreen() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(100, 64, 60);
        BeamSplitterBlockEntity splitter = ts.place(at, GridContent.BEAM_SPLITTER.get());
        BeamReceiverBlockEntity west = receiver(ts, at.offset(-4, 0, 0));
        BeamReceiverBlockEntity east = receiver(ts, at.offset(8, 0, 0));
        BeamReceiverBlockEntity south = receiver(ts, at.offset(0, 0, 6));
        // The energy figures below depend on this lens's cut.
        splitter.setItem(BeamSplitterBlockEntity.LENS_SLOT, new ItemStack(NeroTech.QUARTZ_FOCUS_LENS));
        assertTrue(splitter.addLink(BeamTarget.of(west.getBlockPos(), level)));
        assertTrue(splitter.addLink(BeamTarget.of(east.getBlockPos(), level)));
        assertTrue(splitter.addLink(BeamTarget.of(south.getBlockPos(), level)));

        // The player stands beside the splitter so its menu can be opened and clicked.
        ServerPlayer player = ts.player("operator", at.offset(0, 1, 2));
        player.openMenu(splitter);
        BeamSplitterMenu menu = (BeamSplitterMenu) player.containerMenu;
        // Rows 0 and 1 get 250 and 750 permille, which leaves nothing for the south link, so its
        // receiver is not checked.
        assertTrue(menu.clickMenuButton(player, BeamSplitterMenu.shareButton(0, 250)));
        assertTrue(menu.clickMenuButton(player, BeamSplitterMenu.shareButton(1, 750)));

        BeamTransmitterBlockEntity tx = ts.place(at.offset(0, 0, -10), BeamContent.BEAM_TRANSMITTER.get());
        // The transmitter is 10 blocks north of the splitter and links with the player as owner.
        assertTrue(tx.link(BeamTarget.of(at, level), player.getUUID()));
        tx.getEnergy().insert(10_000, false);
        ts.tick(80);
        // 9 900 arrive over 10 blocks and the quartz lens keeps 50 permille (495): 9 405 are shared,
        // a quarter over 4 blocks and three quarters over 8 at 1 permille per block.
        assertEquals(2_341, west.getEnergy().getAmount());
        // West: 9 405 × 250 / 1000 = 2 351, then × 0.996 for 4 blocks gives 2 341 after flooring;
        // east: 7 053 × 0.992 = 6 996.
        assertEquals(6_996, east.getEnergy().getAmount());

        // A link whose receiver is gone is dropped, and the row table moves up with the links.
        level.setBlock(west.getBlockPos(), Blocks.AIR.defaultBlockState(), 3);
        // Twenty ticks let the splitter find its west receiver gone and drop that link.
        ts.tick(20);
        assertEquals(2, menu.linkCount());
        // East, 8 blocks away, is now row 0.
        assertEquals(8, menu.distance(0));
        // So does the Unlink button, at once.
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(BeamSplitterMenu.ACTION_UNLINK, 0)));
        assertEquals(6, menu.distance(0));
    }

    @Test
    void phasedArrayFeedsItsTargetsInTurn() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(100, 64, 80);
        PhasedArrayEmitterBlockEntity array = ts.place(at, GridContent.PHASED_ARRAY_EMITTER.get());
        // The three receivers lie 10 blocks south, east and north of the array.
        BeamReceiverBlockEntity[] targets = { receiver(ts, at.offset(0, 0, 10)), receiver(ts, at.offset(10, 0, 0)),
                receiver(ts, at.offset(0, 0, -10)) };
        for (BeamReceiverBlockEntity target : targets)
            assertTrue(array.addLink(BeamTarget.of(target.getBlockPos(), level)));
        array.getEnergy().insert(64_000, false);

        // One pass per check interval, each sending 8 000 (less 2 permille per block over 10 blocks).
        long[][] expected = { { 7_840, 0, 0 }, { 7_840, 7_840, 0 }, { 7_840, 7_840, 7_840 }, { 15_680, 7_840, 7_840 } };
        // Each 20-tick interval is one pass of 8 000 × 0.98 = 7 840; after the third target the
        // turn comes back to the first, which reaches 15 680.
        for (long[] after : expected) {
            ts.tick(20);
            assertArrayEquals(after, new long[] { targets[0].getEnergy().getAmount(),
                    targets[1].getEnergy().getAmount(), targets[2].getEnergy().getAmount() });
        }

        // The Up and Unlink buttons move the rows with their targets at once.
        assertTrue(array.addLink(BeamTarget.of(receiver(ts, at.offset(-5, 0, 0)).getBlockPos(), level)));
        // The new receiver, 5 blocks west, becomes row 3 of four.
        ts.tick(20);
        ServerPlayer player = ts.player("operator", at.offset(0, 1, 2));
        player.openMenu(array);
        PhasedArrayEmitterMenu menu = (PhasedArrayEmitterMenu) player.containerMenu;
        // Moving row 3 up puts the 5-block target at row 2.
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(PhasedArrayEmitterMenu.ACTION_MOVE, 3 * 2)));
        assertEquals(5, menu.distance(2));
        // Unlinking row 0 shifts each row up one, so the 5-block target is row 1.
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(PhasedArrayEmitterMenu.ACTION_UNLINK, 0)));
        assertEquals(5, menu.distance(1));
        // After the unlink the menu reports -1 as the serving index.
        assertEquals(-1, menu.servingIndex());
    }
}
