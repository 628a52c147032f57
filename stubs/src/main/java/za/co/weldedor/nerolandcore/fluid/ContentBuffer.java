// Replacement for Neroland Core's buffer internals, written from NeroPower's calls (shared by FluidBuffer and GasBuffer).
package za.co.weldedor.nerolandcore.fluid;

/** One content at a time up to a capacity; {@code onChanged} runs after every real change. */
public abstract class ContentBuffer<T> {
    private final Runnable onChanged;
    private final T empty;
    private long capacity;
    private T content;
    private long amount;

    protected ContentBuffer(long capacity, Runnable onChanged, T empty) {
        this.capacity = Math.max(0L, capacity);
        this.onChanged = onChanged == null ? () -> { } : onChanged;
        this.empty = empty;
        this.content = empty;
    }

    protected T content() {
        return amount > 0 ? content : empty;
    }

    public long getAmount() {
        return amount;
    }

    public long getCapacity() {
        return capacity;
    }

    protected long fillContent(T in, long max, boolean simulate) {
        if (in == null || empty.equals(in) || max <= 0) return 0L;
        if (amount > 0 && !content.equals(in)) return 0L;
        long accepted = Math.min(max, Math.max(0L, capacity - amount));
        if (accepted > 0 && !simulate) {
            content = in;
            amount += accepted;
            onChanged.run();
        }
        return accepted;
    }

    public long drain(long max, boolean simulate) {
        if (max <= 0 || amount <= 0) return 0L;
        long drained = Math.min(max, amount);
        if (!simulate) {
            amount -= drained;
            if (amount == 0) content = empty;
            onChanged.run();
        }
        return drained;
    }

    /** Change the capacity, spilling what no longer fits. */
    public void resize(long newCapacity) {
        capacity = Math.max(0L, newCapacity);
        if (amount > capacity) {
            amount = capacity;
            if (amount == 0) content = empty;
            onChanged.run();
        }
    }

    /** The stored content field, for saving. */
    protected T rawContent() {
        return content;
    }

    /** The stored amount, for saving. */
    public int getRawAmount() {
        return (int) Math.min(Integer.MAX_VALUE, amount);
    }

    /** Restore saved contents as they were (no capacity clamp, no change callback). */
    protected void setRawContent(T raw, int rawAmount) {
        boolean none = raw == null || empty.equals(raw) || rawAmount <= 0;
        content = none ? empty : raw;
        amount = none ? 0L : rawAmount;
    }
}
