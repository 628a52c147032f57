// Replacement for Neroland Core's CoreEvents, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.progression.GateScope;

/** Neroland Core's event hooks: progression gate changes. */
public final class CoreEvents {
    private static final List<Consumer<Change>> PROGRESSION = new CopyOnWriteArrayList<>();

    private CoreEvents() {
    }

    /** A gate opened or closed for a target (a player's UUID string for {@link GateScope#PLAYER}). */
    public record Change(boolean open, GateScope scope, Identifier gate, String target) {
    }

    /** Listen for every progression gate change. */
    public static void onProgression(Consumer<Change> listener) {
        PROGRESSION.add(listener);
    }

    /** Tell every listener of a gate change (called by the progression gates). */
    public static void fireProgression(Change change) {
        for (Consumer<Change> listener : PROGRESSION) listener.accept(change);
    }
}
