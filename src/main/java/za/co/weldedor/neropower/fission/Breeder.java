package za.co.weldedor.neropower.fission;

/**
 * Breeding progress of a fast-breeder reactor.
 *
 * <p>Pure arithmetic with no Minecraft types.</p>
 */
public final class Breeder {

    /** Number of display stages of the loading curve. */
    public static final int STEPS = 5;

    private int progress;

    /** Loading progress in milli-ticks, {@code 0 .. ticksPerPellet * 1000}. */
    public int progress() {
        return progress;
    }

    /** Restores saved progress, clamping negative values to zero. */
    public void load(int saved) {
        progress = Math.max(0, saved);
    }

    /**
     * Advances the loading curve by one interval.
     *
     * <p>Progress is clamped to the threshold; on reaching it the progress resets to zero and any remainder
     * is discarded.</p>
     *
     * @param running        the reactor is running
     * @param canBreed       breeding is currently possible
     * @param step           milli-ticks to add for this interval
     * @param ticksPerPellet ticks needed per bred pellet
     * @return {@code true} when a pellet was completed
     */
    public boolean tick(boolean running, boolean canBreed, int step, int ticksPerPellet) {
        if (!running || !canBreed || step <= 0) {
            return false;
        }
        long threshold = threshold(ticksPerPellet);
        // Widened so a large step cannot overflow the int.
        long next = Math.min(threshold, (long) progress + step);
        if (next >= threshold) {
            progress = 0;
            return true;
        }
        progress = (int) next;
        return false;
    }

    /**
     * Current loading step, {@code 0..STEPS - 1}.
     */
    public int step(int ticksPerPellet) {
        long threshold = threshold(ticksPerPellet);
        return (int) Math.max(0L, Math.min(STEPS - 1, progress * (long) STEPS / threshold));
    }

    /** Loading fraction in thousandths, clamped to {@code 0..1000}. */
    public int permille(int ticksPerPellet) {
        long threshold = threshold(ticksPerPellet);
        return (int) Math.max(0L, Math.min(1000L, progress * 1000L / threshold));
    }

    private static long threshold(int ticksPerPellet) {
        // A non-positive value is treated as one tick per pellet.
        return Math.max(1L, Math.max(1, ticksPerPellet) * 1000L);
    }
}
