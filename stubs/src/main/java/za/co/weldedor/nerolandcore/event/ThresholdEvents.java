// Replacement for Neroland Core's ThresholdEvents, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

/** Milestone threshold crossings that mods report; kept in order for the core's consumers. */
public final class ThresholdEvents {
    private static final List<Fired> FIRED = new CopyOnWriteArrayList<>();

    private ThresholdEvents() {
    }

    /** One crossing of {@code threshold} by {@code value} within {@code scope}. */
    public record ThresholdCrossing(Identifier id, String scope, long value, long threshold, boolean rising) {
    }

    /** A crossing as fired by a mod. */
    public record Fired(String modId, ThresholdCrossing crossing) {
    }

    public static void fire(String modId, ThresholdCrossing crossing) {
        FIRED.add(new Fired(modId, crossing));
    }

    /** Every crossing fired so far, oldest first. */
    public static List<Fired> fired() {
        return List.copyOf(FIRED);
    }
}
