// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {

    public static class Post extends ClientTickEvent {
    }
}
