/*
 * Limits how often a failure may fire per machine key: at most MAX_EVENTS within a sliding
 * WINDOW_MS, measured on an injected clock.
 */
package za.co.weldedor.neropower.link;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

final class FailureThrottle {

    static final int MAX_EVENTS = 5;

    static final long WINDOW_MS = 60_000L;

    static final int MAX_TRACKED = 4096;

    private final Map<String, Deque<Long>> fired = new HashMap<>();
    private final LongSupplier clock;

    FailureThrottle(LongSupplier clock) {
        this.clock = clock;
    }

    synchronized boolean tryFire(String machineKey) {
        long now = clock.getAsLong();
        // Pruning starts only at MAX_TRACKED keys and removes keys whose newest fire is a full
        // window old, so the map can still grow past the cap.
        if (fired.size() >= MAX_TRACKED) prune(now);
        Deque<Long> times = fired.computeIfAbsent(machineKey, k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() >= WINDOW_MS) times.pollFirst();
        // Refused attempts are not recorded; fires at 0 to 4 s block a sixth until 60 s, when the
        // first one expires.
        if (times.size() >= MAX_EVENTS) return false;
        times.addLast(now);
        return true;
    }

    synchronized void pruneExpired() {
        prune(clock.getAsLong());
    }

    private void prune(long now) {
        fired.values().removeIf(times -> times.isEmpty() || now - times.peekLast() >= WINDOW_MS);
    }

    synchronized int tracked() {
        return fired.size();
    }
}
