package za.co.weldedor.neropower.beam;

import java.util.function.IntPredicate;

/**
 * Pure transmitter aiming/round-robin selection: facing steps in 16ths and round-robin
 * over a receiver list. Unit-testable without Minecraft; nothing here caches state, every
 * count is passed in by the caller.
 */
public final class PhasedArrayMath {

    private PhasedArrayMath() {}

    /**
     * Starting at {@code cursor}, find the first index in {@code [0, count)} (wrapping) that
     * {@code serve} accepts; {@code -1} if none. An index that {@code serve} rejects is skipped
     * and the scan continues, giving each candidate at most one attempt per call.
     */
    public static int serveNext(int cursor, int count, IntPredicate serve) {
        if (count <= 0) return -1;
        int start = Math.floorMod(cursor, count);
        for (int step = 0; step < count; step++) {
            int index = (start + step) % count;
            if (serve.test(index)) return index;
        }
        return -1;
    }

    /**
     * The cursor value after selection settles: start strictly after a served receiver, or
     * keep the existing position re-wrapped into {@code [0, count)} when nothing was served.
     */
    public static int nextCursor(int cursor, int served, int count) {
        if (count <= 0) return 0;
        if (served < 0) return Math.floorMod(cursor, count);
        return (served + 1) % count;
    }

    /**
     * Direction component of {@code delta} relative to {@code length}, scaled to 16ths and
     * clamped into [-16, 16]; 0 when {@code length} isn't positive.
     */
    public static int directionStep(double delta, double length) {
        if (length <= 0.0) return 0;
        return (int) Math.max(-16, Math.min(16, Math.round((delta / length) * 16.0)));
    }
}
