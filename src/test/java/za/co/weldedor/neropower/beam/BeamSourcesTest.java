package za.co.weldedor.neropower.beam;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.GridContent;

class BeamSourcesTest {

    private static BeamReceiverBlockEntity receiver(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, BeamContent.BEAM_RECEIVER.get().defaultBlockState(), 3);
        return (BeamReceiverBlockEntity) level.getBlockEntity(pos);
    }

    /** NeroTech's quartz focus lens (in #nerotech:focus_lenses through the test data). */
    private static Item quartzLens() {
        Identifier id = Identifier.fromNamespaceAndPath("nerotech", "quartz_focus_lens");
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
            BuiltInRegistries.ITEM.register(key, new Item(new Item.Properties().setId(key)));
        }
        return BuiltInRegistries.ITEM.getValue(id);
    }

    @Test
    void splitterSharesWhatItReceivesByTheSharesSetOnItsScreen() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(100, 64, 60);
        level.setBlock(at, GridContent.BEAM_SPLITTER.get().defaultBlockState(), 3);
        BeamSplitterBlockEntity splitter = (BeamSplitterBlockEntity) level.getBlockEntity(at);
        BeamReceiverBlockEntity west = receiver(level, at.offset(-4, 0, 0));
        BeamReceiverBlockEntity east = receiver(level, at.offset(8, 0, 0));
        splitter.setItem(BeamSplitterBlockEntity.LENS_SLOT, new ItemStack(quartzLens()));
        assertTrue(splitter.addLink(BeamTarget.of(west.getBlockPos(), level)));
        assertTrue(splitter.addLink(BeamTarget.of(east.getBlockPos(), level)));

        ServerPlayer player = ts.player("operator");
        player.setPos(at.getX() + 0.5, at.getY() + 1, at.getZ() + 2.5);
        player.openMenu(splitter);
        BeamSplitterMenu menu = (BeamSplitterMenu) player.containerMenu;
        assertTrue(menu.clickMenuButton(player, BeamSplitterMenu.shareButton(0, 250)));
        assertTrue(menu.clickMenuButton(player, BeamSplitterMenu.shareButton(1, 750)));

        assertEquals(10_000, splitter.getEnergy().insert(10_000, false));
        ts.tick(40);
        // 2 500 over 4 blocks and 7 500 over 8 blocks at 1 permille per block.
        assertEquals(2_490, west.getEnergy().getAmount());
        assertEquals(7_440, east.getEnergy().getAmount());
    }

    @Test
    void phasedArrayFeedsItsTargetsInTurn() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(100, 64, 80);
        level.setBlock(at, GridContent.PHASED_ARRAY_EMITTER.get().defaultBlockState(), 3);
        PhasedArrayEmitterBlockEntity array = (PhasedArrayEmitterBlockEntity) level.getBlockEntity(at);
        BeamReceiverBlockEntity[] targets = { receiver(level, at.offset(0, 0, 10)), receiver(level, at.offset(10, 0, 0)),
                receiver(level, at.offset(0, 0, -10)) };
        for (BeamReceiverBlockEntity target : targets)
            assertTrue(array.addLink(BeamTarget.of(target.getBlockPos(), level)));
        array.getEnergy().insert(64_000, false);

        // One pass per check interval, each sending 8 000 (less 2 permille per block over 10 blocks).
        long[][] expected = { { 7_840, 0, 0 }, { 7_840, 7_840, 0 }, { 7_840, 7_840, 7_840 }, { 15_680, 7_840, 7_840 } };
        for (long[] after : expected) {
            ts.tick(20);
            assertArrayEquals(after, new long[] { targets[0].getEnergy().getAmount(),
                    targets[1].getEnergy().getAmount(), targets[2].getEnergy().getAmount() });
        }
    }
}
