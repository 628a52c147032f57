package za.co.weldedor.neropower.grid;

import za.co.weldedor.neropower.failure.FailureThresholds;

/** Pure breaker math — limit, buffer, stress, failure thresholds, comparator, reset. No Minecraft types. */
public final class BreakerLogic {

    /**
     * Stress/load scale: {@link #stress} runs 0..{@value #MAX_STRESS}.
     * {@value #PERMILLE} marks throughput at the rated limit; {@value #MAX_STRESS} is 2× the limit.
     */
    public static final int PERMILLE = 1000;

    /** Lowest selectable limit — a floor that never rounds to zero capacity. */
    public static final int MIN_LIMIT = 1;
    /** Highest selectable limit. */
    public static final int MAX_LIMIT = 10_000_000;
    /** Default limit. */
    public static final int DEFAULT_LIMIT = 10_000;

    /** Stress ceiling; 1000 = 100% rated. */
    public static final int MAX_STRESS = 2000;

    private BreakerLogic() {}

    /** The limit clamped to the settable range. */
    public static int clampLimit(long limit) {
        // Clamping happens in long before the cast, so any long input yields an int inside
        // 1..10,000,000.
        return (int) Math.max(MIN_LIMIT, Math.min(MAX_LIMIT, limit));
    }

    /** Max energy held in the internal buffer — 1.25 × limit. */
    public static long passCap(int limit) {
        // For example, limit 10,000 gives 12,500. The long multiply keeps the top limit's
        // 12,500,000 exact.
        return clampLimit(limit) * 5L / 4L;
    }

    /** Simulated demand probe per tick: 2 × limit. */
    public static long probe(int limit) {
        // For example, limit 10,000 probes for 20,000. Asking for twice the limit lets stress
        // reach its 2000 ceiling.
        return clampLimit(limit) * 2L;
    }

    /**
     * Energy forwarded downstream this tick. A tripped breaker (or one with nothing to pass /
     * nothing held) passes exactly 0. Otherwise min(demand, available, buffer cap).
     */
    public static long passed(boolean tripped, long demand, long available, int limit) {
        if (tripped || demand <= 0 || available <= 0) return 0;
        // For example, demand 20,000, available 15,000 and limit 10,000 give min(15,000, 12,500) =
        // 12,500.
        return Math.min(Math.min(demand, available), passCap(limit));
    }

    /**
     * Stress 0..{@value #MAX_STRESS}: {@code demand * 1000 / limit}, clamped. 1000 = at rated
     * throughput; 2000 = 2× limit.
     */
    public static int stress(long demand, int limit) {
        if (demand <= 0) return 0;
        // For example, demand 15,000 against limit 10,000 gives 1500, or 150% of rated.
        long s = (demand * PERMILLE) / clampLimit(limit);
        return (int) Math.min(MAX_STRESS, s);
    }

    /** The shared failure ladder, keyed to the 0..2000 stress scale. */
    public static FailureThresholds thresholds(int minDwellTicks) {
        return new FailureThresholds(
                600,                            // 60% of rated
                800,                            // 80% of rated
                PERMILLE,                       // rated throughput
                50,
                Math.max(0, minDwellTicks),     // server-configurable dwell
                1000);
    }

    /** Comparator signal: 15 when tripped, otherwise stress scaled to 0..14. */
    public static int comparator(boolean tripped, int stress) {
        if (tripped) return 15;
        // 67 stress units per step, so the signal reaches 14 at stress 938. Anything at or above
        // that reads 14 until the breaker trips.
        return Math.max(0, Math.min(14, stress / 67));
    }

    /** Client load step 0..4 from {@link #stress}. */
    public static int loadStep(int stress) {
        // 250 stress units per step, so stress 1000 and above all show step 4.
        return Math.max(0, Math.min(4, stress / 250));
    }

    /**
     * Redstone reset. A rising edge (not level, so a held signal does not strobe) clears a trip
     * only if the option is on.
     */
    public static boolean redstoneReset(boolean option, boolean tripped,
            boolean wasPowered, boolean powered) {
        return option && tripped && powered && !wasPowered;
    }

    /** The notch ladder: 1-2-5 steps per decade from 1 to 10,000,000. */
    public static int[] notches() {
        // 7 decades (1 to 1,000,000) × 3 steps = 21 entries, plus 10,000,000 as the last, for 22.
        int[] out = new int[22];
        int i = 0;
        for (int decade = 1; decade <= 1_000_000; decade *= 10) {
            out[i++] = decade;
            out[i++] = decade * 2;
            out[i++] = decade * 5;
        }
        out[i] = 10_000_000;
        return out;
    }
}
