// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (NeroPower build host; not the real class).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A server in memory: its levels (the overworld), players, commands and tick count. */
public abstract class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    protected MinecraftServer() {
        // Only the overworld is created here, unlike Minecraft, whose server also creates a level
        // for the Nether and the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    /** Stand-in: posts the starting event, then lets mods register their commands. */
    public void start() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Stand-in: one server tick. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickCount++;
    }

    /** Stand-in: posts the stopped event. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public int getTickCount() { return tickCount; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    /**
     * This stub always answers false; in Minecraft the answer depends on whether the server is
     * dedicated or integrated.
     */
    public boolean isDedicatedServer() { return false; }

    public Commands getCommands() { return commands; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
}
