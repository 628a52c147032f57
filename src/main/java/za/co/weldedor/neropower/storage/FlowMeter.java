/*
 * Wraps another energy storage and passes every call through to it, while adding up the energy
 * really moved in and out. roll ends the current window: it copies the running totals into lastIn
 * and lastOut and resets them. The window is only as long as the time between the caller's calls
 * to roll.
 */
package za.co.weldedor.neropower.storage;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

/**
 * A {@link NeroEnergyStorage} decorator that records throughput — total moved
 * in and out per window.
 */
public final class FlowMeter implements NeroEnergyStorage {

    private final NeroEnergyStorage inner;
    /**
     * Running totals for the open window, reset by roll.
     */
    private long in;
    private long out;
    private long lastIn;
    private long lastOut;

    public FlowMeter(NeroEnergyStorage inner) {
        this.inner = inner;
    }

    /** Closes the current window: its totals become {@link #lastIn()}/{@link #lastOut()}. */
    public void roll() {
        // For example, with 300 inserted since the last roll, lastIn becomes 300 and in goes back
        // to 0.
        lastIn = in;
        lastOut = out;
        in = 0;
        out = 0;
    }

    public long lastIn() {
        return lastIn;
    }

    public long lastOut() {
        return lastOut;
    }

    @Override public long getAmount() { return inner.getAmount(); }
    @Override public long getCapacity() { return inner.getCapacity(); }

    @Override
    public long insert(long maxAmount, boolean simulate) {
        long moved = inner.insert(maxAmount, simulate);
        // Simulated moves are skipped, so probing a transfer never inflates the totals.
        if (!simulate && moved > 0) in += moved;
        return moved;
    }

    @Override
    public long extract(long maxAmount, boolean simulate) {
        long moved = inner.extract(maxAmount, simulate);
        if (!simulate && moved > 0) out += moved;
        return moved;
    }
}
