// Replacement for Neroland Core's ThresholdEvents, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.event;

import net.minecraft.resources.Identifier;

/** Milestone threshold crossings that mods report. */
public final class ThresholdEvents {
    private ThresholdEvents() {
    }

    /** One crossing of {@code threshold} by {@code value} within {@code scope}. */
    public record ThresholdCrossing(Identifier id, String scope, long value, long threshold, boolean rising) {
    }

    public static void fire(String modId, ThresholdCrossing crossing) {
    }
}
