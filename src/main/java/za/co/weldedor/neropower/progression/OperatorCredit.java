package za.co.weldedor.neropower.progression;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * The deduction logic behind operator attribution, host-free so it is unit-testable
 * without a running server: whether a milestone credit should be attempted, who to
 * credit when several candidates exist, and when each transition counts.
 */
public final class OperatorCredit {

    private OperatorCredit() {}

    /**
     * Whether a credit attempt is due: the condition holds, the operator is known,
     * and it is not the operator already tried.
     */
    public static boolean shouldTry(boolean condition, @Nullable UUID operator, @Nullable UUID alreadyTried) {
        return condition && operator != null && !operator.equals(alreadyTried);
    }

    /** The first non-null candidate, or null when all are absent. */
    @Nullable
    public static UUID firstKnown(@Nullable UUID... candidates) {
        if (candidates == null) {
            return null;
        }
        for (UUID candidate : candidates) {
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /** A core is critical while it is formed and its burnup advances. */
    public static boolean critical(boolean formed, int burnupDelta) {
        return formed && burnupDelta > 0;
    }

    /** The turbine reached power: rated RPM (or better) while generating. */
    public static boolean spunUp(long output, int rpm, int ratedRpm) {
        return output > 0 && rpm >= ratedRpm;
    }

    /** A formed store whose capacity reaches the milestone. */
    public static boolean bankCapacity(boolean formed, long capacity, long milestone) {
        return formed && capacity >= milestone;
    }

    /** The formed ring holds its full, non-zero capacity. */
    public static boolean ringCharged(boolean formed, long energy, long capacity) {
        return formed && capacity > 0 && energy >= capacity;
    }
}
