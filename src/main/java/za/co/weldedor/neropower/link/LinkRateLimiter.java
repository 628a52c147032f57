/*
 * Per-player sliding-window limiter: each UUID may succeed max times per WINDOW_MS on the injected
 * clock, and forget or pruneExpired remove entries.
 */
package za.co.weldedor.neropower.link;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

final class LinkRateLimiter {

    static final int MAX_ACTIONS = 10;

    static final long WINDOW_MS = 60_000L;

    private final Map<UUID, Deque<Long>> calls = new HashMap<>();
    private final LongSupplier clock;
    private final int max;

    LinkRateLimiter(LongSupplier clock) {
        this(clock, MAX_ACTIONS);
    }
    LinkRateLimiter(LongSupplier clock, int max) {
        this.clock = clock;
        this.max = max;
    }
    int max() {
        return max;
    }

    synchronized boolean tryAcquire(UUID player) {
        // A null player is always refused and never stored.
        if (player == null) return false;
        long now = clock.getAsLong();
        Deque<Long> times = calls.computeIfAbsent(player, k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() >= WINDOW_MS) times.pollFirst();
        // With max zero every call fails but still leaves an empty deque, which pruneExpired later
        // removes.
        if (times.size() >= max) return false;
        times.addLast(now);
        return true;
    }

    synchronized void forget(UUID player) {
        calls.remove(player);
    }

    synchronized void pruneExpired() {
        long now = clock.getAsLong();
        calls.values().removeIf(times -> times.isEmpty() || now - times.peekLast() >= WINDOW_MS);
    }

    /**
     * Reports only whether an entry exists, not whether the player is currently limited.
     */
    synchronized boolean holds(UUID player) {
        return calls.containsKey(player);
    }
}
