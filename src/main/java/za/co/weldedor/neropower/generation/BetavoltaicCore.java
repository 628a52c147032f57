package za.co.weldedor.neropower.generation;

/**
 * Betavoltaic cell core: a capsule bleeds out a fixed {@code nePerTick} over its life.
 * Pure logic operating on a tick count, so the bleed/spend contract is unit-testable
 * without a world.
 *
 * <p>A capsule is LIVE, SPENT, or absent. Each productive tick spends one tick of the bank;
 * the power lands in the buffer on the same tick the bank's last tick is spent, after which
 * the capsule reads SPENT next tick. An empty or spent capsule generates nothing and the
 * machine reads STARVED.
 */
public final class BetavoltaicCore {

    public static final int STATE_NONE = 0;   // no capsule
    public static final int STATE_LIVE = 1;   // a capsule with its bank in it
    public static final int STATE_SPENT = 2;  // a spent capsule

    /**
     * One tick's outcome.
     *
     * @param generate     NE to add to the buffer this tick (0 when stalled)
     * @param spendCapsule true on the tick the capsule's last tick is spent
     * @param working      true while generating; false on stall
     * @param cause        {@link GenerationReadout} stall code, or {@code 0} when working
     */
    public record Step(int generate, boolean spendCapsule, boolean working, int cause) {}

    private long used;

    /**
     * Advance one tick.
     *
     * @param state         {@link #STATE_LIVE}/{@link #STATE_SPENT}/{@link #STATE_NONE}
     * @param bufferRoom    free space (NE) in the output buffer
     * @param nePerTick     NE per tick the bank bleeds out
     * @param capsuleTicks  lifetime of a fresh capsule at full rate
     */
    public Step tick(final int state, final long bufferRoom, final int nePerTick, final int capsuleTicks) {
        // Any non-live state forgets progress, so taking out a capsule and putting it back starts
        // it fresh.
        if (state != STATE_LIVE) {
            used = 0;
            return new Step(0, false, false, GenerationReadout.CAUSE_NO_FUEL);
        }
        // At least 1, so a zero or negative lifetime still allows one productive tick.
        final long life = Math.max(1, capsuleTicks);
        // A bank already at end of life spends and stalls in one go rather than
        // generating against a non-positive budget.
        if (used >= life) {
            used = 0;
            return new Step(0, true, false, GenerationReadout.CAUSE_NO_FUEL);
        }
        // A negative rate is treated as 0.
        final int rate = Math.max(0, nePerTick);
        // There is no partial output. With rate 20 and room 15, the tick stalls and spends no
        // capsule time. The second test stalls a zero rate against a full buffer.
        if (bufferRoom < rate || bufferRoom <= 0) {
            return new Step(0, false, false, GenerationReadout.CAUSE_BUFFER_FULL);
        }
        // With capsuleTicks 3, ticks 1 and 2 generate, and tick 3 generates, reports spent, and
        // sets used back to 0.
        used++;
        final boolean spent = used >= life;
        if (spent) used = 0; // ready for the next fresh capsule
        return new Step(rate, spent, true, GenerationReadout.CAUSE_NONE);
    }

    /** Ticks already drawn on the current capsule. */
    public long used() {
        return used;
    }

    /** Ticks of bank left on the current capsule. */
    public long left(final int capsuleTicks) {
        // Clamped so a lifetime lowered below used reads 0 left, not negative.
        return Math.max(0, capsuleTicks - used);
    }

    /** Forget the running capsule (capsule removed or replaced). */
    public void reset() {
        used = 0;
    }

    public void load(final long used) {
        // A negative saved count loads as 0.
        this.used = Math.max(0, used);
    }
}
