package za.co.weldedor.neropower.storage;

/**
 * Static loss and fill math for a {@link MomentumWheelBlockEntity}.
 */
public final class MomentumMath {
    /** Loss is evaluated on this cadence. */
    public static final int LOSS_INTERVAL = 20;
    /** Charge divided into this many buckets. */
    public static final int CHARGE_BUCKETS = 20;

    private MomentumMath() {}

    /**
     * Energy lost over one second at the current level: the stored total
     * times the loss factor, floored at 1 while anything remains, never more
     * than what is stored.
     */
    public static long lossPerSecond(long stored, int lossPermillePerSecond) {
        if (stored <= 0 || lossPermillePerSecond <= 0) return 0;
        long loss = Math.max(1, stored * lossPermillePerSecond / 1000);
        return Math.min(stored, loss);
    }

    /** Fill permille of the wheel, clamped to 0..1000. */
    public static int permille(long stored, long capacity) {
        if (stored <= 0 || capacity <= 0) return 0;
        return (int) Math.min(1000L, stored * 1000L / capacity);
    }

    /** Fill as a discrete bucket out of {@link #CHARGE_BUCKETS}. */
    public static int chargeBucket(long stored, long capacity) {
        return Math.min(CHARGE_BUCKETS, permille(stored, capacity) / (1000 / CHARGE_BUCKETS));
    }
}
