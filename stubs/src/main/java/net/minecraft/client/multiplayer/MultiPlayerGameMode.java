// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (NeroPower build host; not the real class).
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Client-side game mode; button clicks go straight to the server-side player's open menu (no network here). */
public class MultiPlayerGameMode {
    private final Player serverPlayer;

    /** Stand-in: {@code serverPlayer} is the server-side player whose menu receives the clicks. */
    public MultiPlayerGameMode(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Stand-in for a mod's serverbound payload: the server's {@code handler} takes it at once for this client's player. */
    public <T> void sendToServer(T payload, BiConsumer<T, Player> handler) {
        handler.accept(payload, serverPlayer);
    }

    /** As the server's container-button packet handler: the open menu with that id gets the click. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId && !serverPlayer.isSpectator()
                && menu.stillValid(serverPlayer) && menu.clickMenuButton(serverPlayer, buttonId)) {
            menu.broadcastChanges();
        }
    }
}
