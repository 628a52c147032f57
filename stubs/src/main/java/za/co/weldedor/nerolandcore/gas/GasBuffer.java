// Replacement for Neroland Core's GasBuffer, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

/** One gas at a time up to a capacity; {@code onChanged} runs after every real change. */
public class GasBuffer implements NeroGasStorage {
    private final Runnable onChanged;
    private long capacity;
    private Identifier gas = NeroGases.EMPTY;
    private long amount;

    public GasBuffer(long capacity, Runnable onChanged) {
        this.capacity = Math.max(0L, capacity);
        this.onChanged = onChanged == null ? () -> { } : onChanged;
    }

    @Override
    public Identifier getGas() {
        return amount > 0 ? gas : NeroGases.EMPTY;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public long fill(Identifier in, long max, boolean simulate) {
        if (in == null || NeroGases.EMPTY.equals(in) || max <= 0) return 0L;
        if (amount > 0 && !gas.equals(in)) return 0L;
        long accepted = Math.min(max, Math.max(0L, capacity - amount));
        if (accepted > 0 && !simulate) {
            gas = in;
            amount += accepted;
            onChanged.run();
        }
        return accepted;
    }

    @Override
    public long drain(long max, boolean simulate) {
        if (max <= 0 || amount <= 0) return 0L;
        long drained = Math.min(max, amount);
        if (!simulate) {
            amount -= drained;
            if (amount == 0) gas = NeroGases.EMPTY;
            onChanged.run();
        }
        return drained;
    }

    /** Change the capacity, venting what no longer fits. */
    public void resize(long newCapacity) {
        capacity = Math.max(0L, newCapacity);
        if (amount > capacity) {
            amount = capacity;
            if (amount == 0) gas = NeroGases.EMPTY;
            onChanged.run();
        }
    }

    /** The stored gas field, for saving. */
    public Identifier getRawGas() {
        return gas;
    }

    /** The stored amount, for saving. */
    public int getRawAmount() {
        return (int) Math.min(Integer.MAX_VALUE, amount);
    }

    /** Restore saved contents as they were (no capacity clamp, no change callback). */
    public void setRaw(Identifier rawGas, int rawAmount) {
        boolean none = rawGas == null || NeroGases.EMPTY.equals(rawGas) || rawAmount <= 0;
        gas = none ? NeroGases.EMPTY : rawGas;
        amount = none ? 0L : rawAmount;
    }
}
