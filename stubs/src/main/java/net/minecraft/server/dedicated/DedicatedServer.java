// Stand-in for Minecraft's net.minecraft.server.dedicated.DedicatedServer (NeroPower build host; not the real class).
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

/** A dedicated (headless) server. */
public class DedicatedServer extends MinecraftServer {
    public DedicatedServer() {
        super();
    }

    @Override public boolean isDedicatedServer() { return true; }
}
