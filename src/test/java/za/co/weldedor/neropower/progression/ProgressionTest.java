/*
 * Server test that opening the fuel-rod refill progression gate gives the player one fuel rod and
 * closes the gate. It covers a player who is online at the time and one whose gate was opened by
 * UUID before joining.
 */
package za.co.weldedor.neropower.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.registry.content.FissionContent;

/** Issue 10: the fuel-rod refill hook hands out a rod (the vitrifier's test shows a milestone gate opening). */
class ProgressionTest {

    @Test
    void fuelRodRefillGateGivesARodOnlineOrAtTheNextJoin() {
        TestServer server = TestServer.start();
        ServerPlayer online = server.player("Online");
        server.tick(1);
        ProgressionGates.open(online, QuestHooks.FUEL_ROD_REFILL);
        assertEquals(1, rods(online));
        assertFalse(ProgressionGates.isOpen(online, QuestHooks.FUEL_ROD_REFILL), "the hook closes its gate");

        // The late player is built but is not yet in the player list when its gate is opened by
        // UUID. After it is added, 20 ticks give the join handling time to hand out the rod.
        ServerPlayer late = new ServerPlayer(server.level(), "Late");
        ProgressionGates.open(server.server(), late.getUUID(), QuestHooks.FUEL_ROD_REFILL);
        server.server().getPlayerList().add(late);
        server.tick(20);
        assertEquals(1, rods(late));
        assertFalse(ProgressionGates.isOpen(late, QuestHooks.FUEL_ROD_REFILL));
    }

    private static int rods(ServerPlayer player) {
        // Counts fuel rods across every inventory slot, adding stack sizes so stacked rods are
        // counted in full.
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(FissionContent.FUEL_ROD.get())) n += stack.getCount();
        }
        return n;
    }
}
