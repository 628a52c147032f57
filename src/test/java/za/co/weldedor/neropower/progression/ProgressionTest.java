package za.co.weldedor.neropower.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.FissionContent;

/** Issue 10: milestone gates open on their events; the fuel-rod refill hook hands out a rod. */
class ProgressionTest {

    @Test
    void firstVitrifiedBatchOpensTheOwnersMilestoneGate() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        ServerPlayer owner = server.player("Owner");
        BlockPos pos = new BlockPos(16, 64, 16);
        level.setBlock(pos, BackEndContent.VITRIFIER.get().defaultBlockState(), Block.UPDATE_ALL);
        VitrifierBlockEntity vitrifier = (VitrifierBlockEntity) level.getBlockEntity(pos);
        vitrifier.setOwner(owner.getUUID());
        vitrifier.setItem(0, new ItemStack(BackEndContent.FISSION_RESIDUE.get()));
        vitrifier.setItem(1, new ItemStack(Items.SAND, 2));
        vitrifier.energyBuffer().generate(10_000);

        assertFalse(ProgressionGates.isOpen(owner, MilestoneGates.FIRST_VITRIFIED));
        server.tick(210);
        assertTrue(vitrifier.getItem(2).is(BackEndContent.VITRIFIED_WASTE.get()));
        assertTrue(ProgressionGates.isOpen(owner, MilestoneGates.FIRST_VITRIFIED));
    }

    @Test
    void fuelRodRefillGateGivesARodOnlineOrAtTheNextJoin() {
        TestServer server = TestServer.start();
        ServerPlayer online = server.player("Online");
        server.tick(1);
        ProgressionGates.open(online, QuestHooks.FUEL_ROD_REFILL);
        assertEquals(1, rods(online));
        assertFalse(ProgressionGates.isOpen(online, QuestHooks.FUEL_ROD_REFILL), "the hook closes its gate");

        ServerPlayer late = new ServerPlayer(server.level(), "Late");
        ProgressionGates.open(server.server(), late.getUUID(), QuestHooks.FUEL_ROD_REFILL);
        server.server().getPlayerList().add(late);
        server.tick(20);
        assertEquals(1, rods(late));
        assertFalse(ProgressionGates.isOpen(late, QuestHooks.FUEL_ROD_REFILL));
    }

    private static int rods(ServerPlayer player) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(FissionContent.FUEL_ROD.get())) n += stack.getCount();
        }
        return n;
    }
}
