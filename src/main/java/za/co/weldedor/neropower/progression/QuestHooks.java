package za.co.weldedor.neropower.progression;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.neropower.registry.content.FissionContent;

/**
 * Quest hooks driven through Neroland Core's progression gates: opening a hook
 * gate for a player makes this mod run its action, then close the gate again.
 * <p>
 * Hooks live under the {@code hook/} path of the {@code neropower} namespace.
 */
public final class QuestHooks {

    /** Open this for a player to hand them a fuel rod. */
    public static final Identifier FUEL_ROD_REFILL = Identifier.fromNamespaceAndPath("neropower", "hook/fuel_rod_refill");

    private QuestHooks() {}

    /** Ticks between sweeps of the online player list. */
    private static final int JOIN_SWEEP_INTERVAL = 20;

    /**
     * This stays null until the first tick(). A gate opened before then is ignored by the listener
     * but stays open, so the first sweep treats the player as joining and onJoin hands over the
     * rod.
     */
    @Nullable
    private static volatile MinecraftServer server;

    /**
     * This set is only touched from tick(), so it is not synchronized.
     */
    private static final Set<UUID> ONLINE = new HashSet<>();

    @Nullable
    private static MinecraftServer sweptServer;

    /** Wire the gate-open action for online players. */
    public static void init() {
        CoreEvents.onProgression(change -> {
            // Only opening the player-scoped refill gate acts here. The close() below produces a
            // change with open false, which this check ignores.
            if (!change.open() || change.scope() != GateScope.PLAYER || !FUEL_ROD_REFILL.equals(change.gate())) return;
            MinecraftServer running = server;
            if (running == null) return;
            UUID id;
            try {
                // A target that is not a UUID is ignored.
                id = UUID.fromString(change.target());
            } catch (IllegalArgumentException ignored) {
                return;
            }
            ServerPlayer player = running.getPlayerList().getPlayer(id);
            // For an offline player the gate stays open and onJoin handles it on the next sweep
            // that sees them.
            if (player == null) return;
            giveFuelRod(player);
            // Closing after the handout lets the gate be opened again for another rod.
            ProgressionGates.close(running, id, FUEL_ROD_REFILL);
        });
    }

    /** Remember the server and poll the player list for joins. */
    public static void tick(MinecraftServer running) {
        server = running;
        // At 20 ticks a sweep runs about once a second at normal tick rate. A join can be noticed
        // up to 19 ticks late.
        if (running.getTickCount() % JOIN_SWEEP_INTERVAL != 0) return;

        // A different server instance starts with an empty set, so every player on it counts as
        // newly joined.
        if (sweptServer != running) {
            ONLINE.clear();
            sweptServer = running;
        }
        Set<UUID> now = new HashSet<>();
        for (ServerPlayer player : running.getPlayerList().getPlayers()) {
            now.add(player.getUUID());
            // add() is true only for a player not seen in the last sweep, so onJoin runs once per
            // stay.
            if (ONLINE.add(player.getUUID())) onJoin(player);
        }
        // Players who left are dropped, so a rejoin runs onJoin again.
        ONLINE.retainAll(now);
    }

    /**
     * Action on join: a gate opened while the player was offline hands them the
     * fuel rod and is closed again.
     */
    public static void onJoin(ServerPlayer player) {
        if (ProgressionGates.isOpen(player, FUEL_ROD_REFILL)) {
            giveFuelRod(player);
            ProgressionGates.close(player, FUEL_ROD_REFILL);
        }
    }

    static void giveFuelRod(ServerPlayer player) {
        ItemStack rod = new ItemStack(FissionContent.FUEL_ROD.get());
        player.getInventory().placeItemBackInInventory(rod, Prediction.SERVER_ONLY);
        player.sendSystemMessage(Component.translatable("message.neropower.fuel_rod_refill"));
    }
}
