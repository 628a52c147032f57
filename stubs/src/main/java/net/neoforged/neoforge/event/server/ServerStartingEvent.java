// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartingEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted on the game bus as the server starts. */
public class ServerStartingEvent extends Event {

    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }
}
