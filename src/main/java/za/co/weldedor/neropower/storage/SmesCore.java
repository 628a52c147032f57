package za.co.weldedor.neropower.storage;

/**
 * Server-side SMES ring model. It never touches {@code level} — the controller looks the shape
 * up and calls in, so this class is constructible and testable without a running server.
 *
 * <h3>Capacity follows the shape</h3>
 * Capacity is recomputed whenever the controller applies a structure: coil count times per-coil
 * capacity. Energy above a smaller capacity is removed.
 *
 * <h3>Quench</h3>
 * {@link #quench} loses a configured fraction of the stored energy and takes the ring offline
 * until the lockout has run out and the magnet has cooled below the re-arm point.
 *
 * <h3>I/O is symmetric</h3>
 * The ceiling is the same number for charge and discharge.
 */
public final class SmesCore {

    public static final int MAX_WARMTH = 1000;

    private long energy;
    /** Capacity from the last formed structure passed to {@link #applyStructure}. */
    private long capacity;
    private boolean formed;
    private int coils;

    /** Magnet warmth, {@code 0..MAX_WARMTH}. */
    private int warmth;
    /** Ticks of lockout remaining after a quench. */
    private int lockout;
    private boolean quenched;

    /** Per-tick transfer budget, refreshed by {@link #beginTick}. */
    private long inLeft;
    private long outLeft;
    private long inThisTick;
    private long outThisTick;

    /** @return the energy removed after a shrink (0 when unformed or when it still fits). */
    public long applyStructure(boolean nowFormed, int coilCount, long capacityPerCoil) {
        this.formed = nowFormed && coilCount > 0;
        this.coils = formed ? coilCount : 0;
        if (!formed) {
            return 0L;
        }
        long cap = capacityPerCoil <= 0L
                ? 0L
                : coilCount > Long.MAX_VALUE / capacityPerCoil ? Long.MAX_VALUE : coilCount * capacityPerCoil;
        this.capacity = cap;
        // Energy can never exceed what the shape can still hold.
        long lost = Math.max(0L, energy - cap);
        energy -= lost;
        return lost;
    }

    /** Coolant the formed ring needs per 100-tick interval. */
    public long coolantNeed(int perCoilPer100) {
        if (!formed || perCoilPer100 <= 0) {
            return 0L;
        }
        return (long) coils * perCoilPer100;
    }

    /**
     * Advances the warmth accumulator: warms while short of coolant, cools otherwise.
     *
     * @param coolantShort true when the coolant need was not fully met
     */
    public void tickWarmth(boolean coolantShort, int warmingPerTick, int coolingPerTick) {
        if (coolantShort) {
            this.warmth = Math.min(MAX_WARMTH, warmth + Math.max(0, warmingPerTick));
        } else {
            this.warmth = Math.max(0, warmth - Math.max(0, coolingPerTick));
        }
    }

    /**
     * Quenches the ring: loses {@code lossPermille} of the stored energy and arms the lockout.
     *
     * <p>The multiply is split so a large store cannot overflow it: the whole-thousands part is
     * taken out first and the sub-thousand remainder second.
     *
     * @return energy lost
     */
    public long quench(int lossPermille, int lockoutTicks) {
        int permille = Math.max(0, Math.min(1000, lossPermille));
        long lost = (energy / 1000L) * permille + (energy % 1000L) * permille / 1000L;
        this.energy -= Math.min(energy, lost);
        this.lockout = Math.max(0, lockoutTicks);
        this.quenched = true;
        return lost;
    }

    /**
     * Ticks the quench lockout down, and re-arms the ring once the timer is clear and warmth is
     * below {@code rearmAtPermille}.
     */
    public void tickLockout(int rearmAtPermille) {
        if (lockout > 0) {
            lockout--;
        }
        if (quenched && lockout == 0 && warmth < rearmAtPermille) {
            quenched = false;
        }
    }

    public boolean online() {
        return formed && !quenched;
    }

    /**
     * The shared I/O ceiling for this tick: {@code coils * ioPerCoil}, capped at {@code maxIo},
     * halved when unstable, and zero when the ring is not online.
     */
    public long ioLimit(int ioPerCoil, int maxIo, boolean unstable) {
        if (!online() || ioPerCoil <= 0 || maxIo <= 0) {
            return 0L;
        }
        long io = Math.min((long) coils * ioPerCoil, maxIo);
        return unstable ? io / 2L : io;
    }

    /** Resets the per-tick transfer budgets to {@code ioLimit} (the {@link #ioLimit} value). */
    public void beginTick(long ioLimit) {
        inLeft = Math.max(0L, ioLimit);
        outLeft = Math.max(0L, ioLimit);
        inThisTick = 0L;
        outThisTick = 0L;
    }

    /** Accepts up to the per-tick budget and the free space. Returns FE accepted. */
    public long insert(long amount, boolean simulate) {
        if (amount <= 0L || !online()) {
            return 0L;
        }
        long space = Math.max(0L, capacity - energy);
        long accepted = Math.min(amount, Math.min(inLeft, space));
        if (accepted > 0L && !simulate) {
            energy += accepted;
            inLeft -= accepted;
            inThisTick += accepted;
        }
        return Math.max(0L, accepted);
    }

    /** Supplies up to the per-tick budget and the stored energy. Returns FE given. */
    public long extract(long amount, boolean simulate) {
        if (amount <= 0L || !online()) {
            return 0L;
        }
        long given = Math.min(amount, Math.min(outLeft, energy));
        if (given > 0L && !simulate) {
            energy -= given;
            outLeft -= given;
            outThisTick += given;
        }
        return Math.max(0L, given);
    }

    public long energy() {
        return energy;
    }

    public long capacity() {
        return formed ? capacity : energy;
    }

    public boolean formed() {
        return formed;
    }

    public int coils() {
        return coils;
    }

    public int warmth() {
        return warmth;
    }

    public int lockout() {
        return lockout;
    }

    public boolean quenched() {
        return quenched;
    }

    public long inThisTick() {
        return inThisTick;
    }

    public long outThisTick() {
        return outThisTick;
    }

    /** Restores persisted state. The shape is not restored here. */
    public void load(long savedEnergy, int savedWarmth, int savedLockout, boolean savedQuenched) {
        this.energy = Math.max(0L, savedEnergy);
        this.warmth = Math.max(0, Math.min(MAX_WARMTH, savedWarmth));
        this.lockout = Math.max(0, savedLockout);
        this.quenched = savedQuenched;
    }
}
