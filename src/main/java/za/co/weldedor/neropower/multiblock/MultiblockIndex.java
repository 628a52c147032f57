package za.co.weldedor.neropower.multiblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Targeted structure revalidation: structures register their footprint per dimension,
 * block changes mark only the footprints they actually touch, and revalidations are
 * limited by a per-dimension, per-tick budget.
 * <p>
 * All access to the shared maps is synchronized on this class; dirty callbacks run
 * outside the lock.
 */
public final class MultiblockIndex {
    /** Hard per-tick ceiling on revalidations across the whole dimension. */
    public static final int REVALIDATIONS_PER_TICK = 4;

    private static final Map<Object, Map<Long, Entry>> BY_DIMENSION = new HashMap<>();
    /** Per dimension: {game time of the current budget, revalidations spent in it}. */
    private static final Map<Object, long[]> BUDGET = new HashMap<>();

    private static final class Entry {
        final Bounds bounds;
        final Runnable markDirty;

        Entry(Bounds bounds, Runnable markDirty) {
            this.bounds = bounds;
            this.markDirty = markDirty;
        }
    }

    private MultiblockIndex() {
    }

    /** Registers (or re-registers) the footprint of a structure. */
    public static synchronized void register(Object dimension, long controller, Bounds bounds, Runnable onDirty) {
        BY_DIMENSION.computeIfAbsent(dimension, d -> new HashMap<>()).put(controller, new Entry(bounds, onDirty));
    }

    /** Drops the footprint outright, and the dimension's map once it is empty. */
    public static synchronized void unregister(Object dimension, long controller) {
        Map<Long, Entry> entries = BY_DIMENSION.get(dimension);
        if (entries != null) {
            entries.remove(controller);
            if (entries.isEmpty()) {
                BY_DIMENSION.remove(dimension);
            }
        }
    }

    /** True while this controller has a registered footprint. */
    public static synchronized boolean registered(Object dimension, long controller) {
        Map<Long, Entry> entries = BY_DIMENSION.get(dimension);
        return entries != null && entries.containsKey(controller);
    }

    /**
     * Runs the dirty callback of every structure whose footprint contains the position
     * and reports how many were hit.
     */
    public static int markDirty(Object dimension, int x, int y, int z) {
        List<Runnable> hits = new ArrayList<>(2);
        synchronized (MultiblockIndex.class) {
            Map<Long, Entry> entries = BY_DIMENSION.get(dimension);
            if (entries == null) {
                return 0;
            }
            for (Entry entry : entries.values()) {
                if (entry.bounds.contains(x, y, z)) {
                    hits.add(entry.markDirty);
                }
            }
        }
        hits.forEach(Runnable::run);
        return hits.size();
    }

    /**
     * Spends one unit of the dimension's per-tick budget if available; the budget resets
     * whenever the game time changes.
     */
    public static synchronized boolean tryRevalidate(Object dimension, long gameTime) {
        long[] budget = BUDGET.computeIfAbsent(dimension, d -> new long[] {Long.MIN_VALUE, 0});
        if (budget[0] != gameTime) {
            budget[0] = gameTime;
            budget[1] = 0;
        }
        if (budget[1] >= REVALIDATIONS_PER_TICK) {
            return false;
        }
        budget[1]++;
        return true;
    }

    /** Forgets all registrations and budgets. */
    public static synchronized void clear() {
        BY_DIMENSION.clear();
        BUDGET.clear();
    }
}
