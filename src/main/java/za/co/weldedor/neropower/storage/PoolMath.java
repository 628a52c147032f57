package za.co.weldedor.neropower.storage;

/**
 * Pure maths for storage pools: fill buckets, who a push passes over, fill thresholds, and how
 * a bank shares energy among its members and balances its fast and slow tiers.
 */
public final class PoolMath {

    private PoolMath() {}

    /** Fill as a level 0..{@code levels}: floor of {@code stored * levels / capacity}; 0 without capacity. */
    public static int bucket(long stored, long capacity, int levels) {
        if (capacity <= 0L || stored <= 0L) return 0;
        if (stored >= capacity) return levels;
        return (int) Math.min(levels, stored * levels / capacity);
    }

    /** A push passes over neighbours that are storages or that the caller skips (pool members). */
    public static boolean shouldSkip(boolean neighbourIsStorage, boolean skippedByPredicate) {
        return neighbourIsStorage || skippedByPredicate;
    }

    /** {@code amount * 1000 < capacity * permille}, without overflow; false without capacity. */
    public static boolean belowThreshold(long amount, long capacity, int permille) {
        if (capacity <= 0L) return false;
        long whole = capacity / 1000L * permille + capacity % 1000L * permille / 1000L;
        boolean part = capacity % 1000L * permille % 1000L != 0L;
        return amount < whole + (part ? 1L : 0L);
    }

    /** A member's share of {@code amount}, in proportion to its capacity among {@code totalCapacity}. */
    public static long share(long amount, long capacity, long totalCapacity) {
        if (amount <= 0L || capacity <= 0L || totalCapacity <= 0L) return 0L;
        if (capacity >= totalCapacity) return amount;
        return (long) ((double) amount * capacity / totalCapacity);
    }

    /**
     * Energy to move from the fast tier to the slow tier (negative: from slow to fast) so the fast
     * tier settles at {@code targetPermille} of its capacity, at most {@code limit} either way.
     */
    public static long rebalance(long fastAmount, long fastCapacity, int targetPermille, long limit) {
        if (fastCapacity <= 0L || limit <= 0L) return 0L;
        long target = fastCapacity / 1000L * targetPermille + fastCapacity % 1000L * targetPermille / 1000L;
        return Math.max(-limit, Math.min(limit, fastAmount - target));
    }
}
