/*
 * Boots the mod through the mod loader with client-side registration included, starts a dedicated
 * server with an overworld, and lets console input drive it. The main thread only reads stdin
 * lines and puts them on a queue. A separate server thread drains that queue, runs each line as a
 * command through one console source, ticks the server, and prints what the source collected,
 * about every 50 ms. A "stop" line, the end of input, or the server thread ending all lead to
 * shutdown, and main waits for the server thread to finish.
 */
package za.co.weldedor.neropower.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Starts NeroPower the way NeoForge does (through the stand-in loader, client registration included, as
 * single-player does), then runs a stand-in dedicated server with an overworld at 20 ticks a second.
 * Console lines are run as server commands; {@code stop} ends it.
 */
public final class ExampleServer {

    private ExampleServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        // Loading runs before the server is built, so the registry counts printed below already
        // include the mod's entries.
        ModLoader.loadMods(Dist.CLIENT);
        DedicatedServer server = new DedicatedServer();
        server.start();
        // Every console command runs through this one source; its messages and failures lists pile
        // up until print drains them after each tick.
        CommandSourceStack console = new CommandSourceStack(server, server.overworld(), new Vec3(0, 0, 0), null, 4);
        System.out.println("NeroPower loaded: " + count(BuiltInRegistries.BLOCK) + " blocks, "
                + count(BuiltInRegistries.ITEM) + " items, " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE)
                + " block entity types. Server running; type a command (e.g. neropower budget report) or stop.");

        // The queue is the only handoff between the reader and the server thread, so commands and
        // ticks never run on the main thread.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> run(server, console, lines), "Server thread");
        serverThread.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The loop ends at end of input, when the server thread has died, or after a line that
        // trims to "stop".
        while (serverThread.isAlive() && (line = in.readLine()) != null) {
            lines.add(line);
            if (line.trim().equals("stop")) {
                break;
            }
        }
        // The extra "stop" makes end of input shut the server down too; if one was typed already,
        // run returns at the first and never reads this one.
        lines.add("stop");
        serverThread.join();
    }

    /** The server thread: runs queued console commands, then ticks, 20 times a second. */
    private static void run(DedicatedServer server, CommandSourceStack console, BlockingQueue<String> lines) {
        // next is an absolute deadline moved on 50 ms per tick, so a late wake-up does not push
        // later ticks back; if a tick overruns, wait is not positive and the next tick starts at
        // once.
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                // Output still waiting is printed before stopping, and any lines queued after
                // "stop" are never run.
                if (line.equals("stop")) {
                    print(console.messages(), "");
                    print(console.failures(), "Error: ");
                    System.out.println("Stopping the server");
                    server.stopServer();
                    return;
                }
                if (!line.isEmpty()) {
                    server.getCommands().performPrefixedCommand(console, line);
                }
            }
            server.tickServer();
            print(console.messages(), "");
            print(console.failures(), "Error: ");
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    // The wait is split into whole milliseconds and leftover nanoseconds:
                    // 12,345,678 ns becomes sleep(12, 345678).
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void print(List<Component> messages, String prefix) {
        messages.forEach(message -> System.out.println(prefix + message.getString()));
        // Clearing after printing keeps the next tick from printing the same lines again.
        messages.clear();
    }

    private static long count(Registry<?> registry) {
        // Counts only ids in the "neropower" namespace, so entries from other mods are left out.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("neropower")).count();
    }
}
