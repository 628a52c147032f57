/*
 * Hands out short-lived opaque handles that stand for list entries, per requester and section, and
 * maps them back. issue stores the targets under a fresh random nonce and returns nonce-index
 * strings. resolve accepts a handle only for the same requester, within TTL_MS, with an in-range
 * index written exactly as issued.
 */
package za.co.weldedor.neropower.link;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

final class PlantHandles<T> {

    static final long TTL_MS = 30_000L;

    private record Issue<T>(String nonce, long issuedAt, List<T> targets) {}

    private final Map<UUID, Map<String, Issue<T>>> latest = new ConcurrentHashMap<>();
    private final LongSupplier clock;
    private final SecureRandom random = new SecureRandom();

    PlantHandles(LongSupplier clock) {
        this.clock = clock;
    }

    List<String> issue(UUID requester, String section, List<T> targets) {
        // The mask keeps 48 bits, so the nonce has at most 12 hex digits and never contains a
        // dash.
        String nonce = Long.toHexString(random.nextLong() & 0xFFFFFFFFFFFFL);
        List<T> copy = List.copyOf(targets);
        // Reissuing for the same section replaces the previous table, so its older handles stop
        // resolving.
        latest.computeIfAbsent(requester, k -> new ConcurrentHashMap<>())
                .put(section, new Issue<>(nonce, clock.getAsLong(), copy));
        List<String> handles = new ArrayList<>(copy.size());
        for (int i = 0; i < copy.size(); i++) handles.add(nonce + "-" + Integer.toString(i, 36));
        return handles;
    }

    Optional<T> resolve(UUID requester, String handle) {
        if (requester == null || handle == null) return Optional.empty();
        Map<String, Issue<T>> tables = latest.get(requester);
        if (tables == null) return Optional.empty();

        int dash = handle.lastIndexOf('-');
        // Rejects a handle with no dash, a leading dash or an empty index part.
        if (dash <= 0 || dash == handle.length() - 1) return Optional.empty();
        String nonce = handle.substring(0, dash);
        String tail = handle.substring(dash + 1);

        long now = clock.getAsLong();
        for (Issue<T> issue : tables.values()) {
            if (!issue.nonce().equals(nonce)) continue;
            // A handle exactly TTL_MS old still resolves; one millisecond later it does not.
            if (now - issue.issuedAt() > TTL_MS) return Optional.empty();
            int index;
            try {
                // Base-36 parsing also accepts uppercase digits, leading zeros and a sign; 0a
                // parses to 10 but renders as a, so the check below refuses it.
                index = Integer.parseInt(tail, 36);
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
            if (index < 0 || index >= issue.targets().size()) return Optional.empty();

            // Only the exact form issued is accepted (no leading zeros or signs).
            if (!Integer.toString(index, 36).equals(tail)) return Optional.empty();
            return Optional.of(issue.targets().get(index));
        }
        return Optional.empty();
    }

    void forget(UUID player) {
        latest.remove(player);
    }

    void retainOnly(Set<UUID> online) {
        // Drops the tables of every requester not in the online set.
        latest.keySet().retainAll(online);
    }

    boolean holds(UUID player) {
        return latest.containsKey(player);
    }
}
