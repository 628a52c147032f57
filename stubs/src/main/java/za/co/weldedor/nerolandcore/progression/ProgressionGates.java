// Replacement for Neroland Core's ProgressionGates, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.event.CoreEvents;

/** Per-player progression gates, kept per server; every change is told to {@link CoreEvents#onProgression}. */
public final class ProgressionGates {
    private static final Map<MinecraftServer, Map<UUID, Set<Identifier>>> OPEN = new WeakHashMap<>();

    private ProgressionGates() {
    }

    public static boolean isOpen(MinecraftServer server, UUID player, Identifier gate) {
        synchronized (OPEN) {
            Set<Identifier> gates = OPEN.getOrDefault(server, Map.of()).get(player);
            return gates != null && gates.contains(gate);
        }
    }

    /** Open the gate; true when it was closed before. */
    public static boolean open(MinecraftServer server, UUID player, Identifier gate) {
        boolean changed;
        synchronized (OPEN) {
            changed = OPEN.computeIfAbsent(server, s -> new HashMap<>())
                    .computeIfAbsent(player, p -> new HashSet<>()).add(gate);
        }
        if (changed) CoreEvents.fireProgression(new CoreEvents.Change(true, GateScope.PLAYER, gate, player.toString()));
        return changed;
    }

    /** Close the gate; true when it was open before. */
    public static boolean close(MinecraftServer server, UUID player, Identifier gate) {
        boolean changed;
        synchronized (OPEN) {
            Set<Identifier> gates = OPEN.getOrDefault(server, Map.of()).get(player);
            changed = gates != null && gates.remove(gate);
        }
        if (changed) CoreEvents.fireProgression(new CoreEvents.Change(false, GateScope.PLAYER, gate, player.toString()));
        return changed;
    }

    public static boolean isOpen(ServerPlayer player, Identifier gate) {
        return isOpen(player.level().getServer(), player.getUUID(), gate);
    }

    public static boolean open(ServerPlayer player, Identifier gate) {
        return open(player.level().getServer(), player.getUUID(), gate);
    }

    public static boolean close(ServerPlayer player, Identifier gate) {
        return close(player.level().getServer(), player.getUUID(), gate);
    }
}
