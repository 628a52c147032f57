// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted on the game bus as the server has stopped. */
public class ServerStoppedEvent extends Event {

    private final MinecraftServer server;

    public ServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }
}
