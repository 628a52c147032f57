package za.co.weldedor.neropower.radiation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * The server-side contamination levels of one dimension - a pure structure
 * (the {@link ContaminationState} wraps it for persistence).
 *
 * <p>The decay pass walks the keys in ascending order and chunks reaching 0
 * are evicted as they decay; the cursor is the next key still to visit.
 */
public final class ContaminationMap {
    public static final int MAX_LEVEL = 1000;
    /** Ticks between decay pass starts (1 minute). */
    public static final int DECAY_PERIOD_TICKS = 1200;

    private final NavigableMap<Long, Short> levels = new TreeMap<>();

    private Long cursor;
    private boolean passRunning;

    /**
     * @param chunk the chunk key to query
     * @return contamination in 0..{@link #MAX_LEVEL}; 0 = clean (not stored)
     */
    public int level(long chunk) {
        Short v = levels.get(chunk);
        return v == null ? 0 : v;
    }

    /**
     * Add to a chunk (negative = decontamination), clamped into
     * 0..{@link #MAX_LEVEL}; reaching 0 deletes the entry.
     *
     * @param chunk  the chunk key
     * @param amount positive to add, negative to remove (decontaminant)
     * @return the resulting level
     */
    public int add(long chunk, int amount) {
        int now = Math.max(0, Math.min(MAX_LEVEL, level(chunk) + amount));
        if (now == 0) levels.remove(chunk);
        else levels.put(chunk, (short) now);
        return now;
    }

    /**
     * @return number of contaminated chunks stored
     */
    public int size() {
        return levels.size();
    }

    /**
     * @return an immutable copy of every contaminated chunk's level (save)
     */
    public Map<Long, Short> snapshot() {
        return Collections.unmodifiableMap(new TreeMap<>(levels));
    }

    /**
     * Remove the given chunks outright (operator clearing).
     *
     * @param chunks chunk keys to wipe
     * @return how many chunks actually had contamination cleared
     */
    public int clear(Iterable<Long> chunks) {
        int removed = 0;
        for (Long chunk : chunks) if (levels.remove(chunk) != null) removed++;
        return removed;
    }

    /**
     * Decay amount for one chunk in one pass: the configured permille of the
     * current level, at least 1 while above zero.
     *
     * @param level          the current contamination level
     * @param permillePerMin configured decay rate, permille of the level per minute
     * @return the whole units to subtract this pass; at least 1 while above 0,
     *         0 when decay is off
     */
    public static int decayAmount(int level, int permillePerMin) {
        if (permillePerMin <= 0 || level <= 0) return 0;
        return Math.max(1, (int) ((long) level * permillePerMin / 1000L));
    }

    /**
     * Advance the decay pass, visiting at most {@code budget} entries per call
     * (resumable via a key cursor so every dimension decays evenly without
     * scanning all at once). A minute boundary restarts the pass from the
     * lowest key.
     *
     * @param gameTime       current game time; minute boundaries restart the pass
     * @param permillePerMin configured decay rate
     * @param budget         chunks to visit this call
     * @return entries changed (for the dirty flag)
     */
    public int decayTick(long gameTime, int permillePerMin, int budget) {
        if (gameTime % DECAY_PERIOD_TICKS == 0) {
            passRunning = true;
            cursor = null;
        }
        if (!passRunning || permillePerMin <= 0) return 0;
        NavigableMap<Long, Short> rest = cursor == null
                ? levels : levels.tailMap(cursor, true);
        Iterator<Map.Entry<Long, Short>> it = rest.entrySet().iterator();
        int visited = 0, changed = 0;
        while (it.hasNext() && visited < Math.max(1, budget)) {
            Map.Entry<Long, Short> e = it.next();
            int next = e.getValue() - decayAmount(e.getValue(), permillePerMin);
            if (next <= 0) it.remove();
            else e.setValue((short) next);
            visited++;
            changed++;
        }
        if (it.hasNext()) {
            cursor = it.next().getKey();
        } else {
            // Pass complete (budget spent exactly on the last entry counts as
            // complete): wait for the next minute boundary.
            passRunning = false;
            cursor = null;
        }
        return changed;
    }

    /**
     * Enforce the per-dimension cap by dropping the lowest levels first.
     *
     * @param cap maximum chunks to keep
     * @return how many entries were pruned
     */
    public int prune(int cap) {
        int excess = levels.size() - Math.max(0, cap);
        if (excess <= 0) return 0;
        ArrayList<Map.Entry<Long, Short>> order = new ArrayList<>(levels.entrySet());
        order.sort(Map.Entry.<Long, Short>comparingByValue()
                .thenComparing(Map.Entry.comparingByKey()));
        for (int i = 0; i < excess; i++) levels.remove(order.get(i).getKey());
        return excess;
    }

    /**
     * Cursor helper for the update ticker: the next up-to-{@code limit} keys
     * after {@code after} (wrapping to the lowest) whose level is
     * {@code >= min}.
     *
     * @param after last visited key; {@code null} starts from the lowest
     * @param min   minimum level worth an effect pass
     * @param limit max keys to return
     * @return the next keys, in resumable order
     */
    public List<Long> nextAtLeast(Long after, int min, int limit) {
        List<Long> out = new ArrayList<>();
        if (limit <= 0 || levels.isEmpty()) return out;
        NavigableMap<Long, Short> first =
                after == null ? levels : levels.tailMap(after, false);
        collect(first, min, limit, out);
        if (out.size() < limit && after != null) {
            collect(levels.headMap(after, true), min, limit, out);
        }
        return out;
    }

    private static void collect(NavigableMap<Long, Short> range, int min,
            int limit, List<Long> out) {
        for (Map.Entry<Long, Short> e : range.entrySet()) {
            if (out.size() >= limit) return;
            if (e.getValue() >= min) out.add(e.getKey());
        }
    }

    /**
     * Replace the contents from persisted data sanitised on read - levels above
     * {@link #MAX_LEVEL} clamped, zero or negative levels dropped.
     *
     * @param entries persisted chunk levels; clamped into range, zeros dropped
     */
    public void load(Map<Long, Short> entries) {
        levels.clear();
        entries.forEach((chunk, level) -> {
            int v = Math.min(MAX_LEVEL, level);
            if (v > 0) levels.put(chunk, (short) v);
        });
    }
}
