package za.co.weldedor.neropower;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import za.co.weldedor.neropower.neoforge.NeroPowerNeoForge;
import za.co.weldedor.neropower.platform.NeoForgeFluidPlatform;

/**
 * Test harness: loads the mod once per JVM the way the example does (the stand-in loader constructs the
 * {@code @Mod} class and posts the registry, capability and setup events), then gives each test a fresh,
 * started dedicated server with an overworld (stopping the previous one, which clears the mod's per-world state).
 */
public final class TestServer {

    /** Found at run time (by @Mod, by ServiceLoader); named so a compile that follows references includes them. */
    private static final List<Class<?>> RUNTIME_FOUND = List.of(NeroPowerNeoForge.class, NeoForgeFluidPlatform.class);

    private static boolean loaded;
    private static DedicatedServer current;

    private final DedicatedServer server;

    private TestServer(DedicatedServer server) {
        this.server = server;
    }

    public static synchronized TestServer start() {
        if (!loaded) {
            ModLoader.loadMods(Dist.DEDICATED_SERVER);
            loaded = true;
        }
        if (current != null) {
            current.stopServer();
        }
        current = new DedicatedServer();
        current.start();
        return new TestServer(current);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Runs {@code n} server ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    /** A survival player joined in the overworld. */
    public ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(level(), name);
        server.getPlayerList().add(player);
        player.setGameMode(GameType.SURVIVAL);
        return player;
    }
}
