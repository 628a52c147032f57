package za.co.weldedor.neropower.grid;

/**
 * A fixed 60-sample history of grid flow: per-tick in and out, and stored fill in permille.
 * Packs to an int array and a base-36 string for syncing.
 */
public final class MonitorRing {
    public static final int SIZE = 60;

    private final long[] in = new long[SIZE];
    private final long[] out = new long[SIZE];
    private final int[] stored = new int[SIZE];
    private int head; // next write slot
    private int count; // valid samples, <= SIZE

    /** records one sample (the oldest drops off once the ring is full) */
    public void push(long inPerTick, long outPerTick, int storedPermille) {
        in[head] = Math.max(0, inPerTick);
        out[head] = Math.max(0, outPerTick);
        stored[head] = Math.max(0, Math.min(1000, storedPermille));
        head = (head + 1) % SIZE;
        count = Math.min(SIZE, count + 1);
    }

    public int size() {
        return count;
    }

    /**
     * Slot of the (age)-th newest sample (age 0 = newest). {@code Math.floorMod} keeps the slot
     * non-negative.
     */
    private int slot(int age) {
        return Math.floorMod(head - 1 - age, SIZE);
    }

    /** i-th sample, 0 = oldest, size-1 = newest */
    public long in(int i) {
        return in[slot(count - 1 - i)];
    }

    public long out(int i) {
        return out[slot(count - 1 - i)];
    }

    public int storedPermille(int i) {
        return stored[slot(count - 1 - i)];
    }

    /** window means */
    public long averageIn() {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += in(i);
        }
        return count == 0 ? 0 : sum / count;
    }

    public long averageOut() {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += out(i);
        }
        return count == 0 ? 0 : sum / count;
    }

    // --- packed int form ---

    /** {@code [count][in][out][permille] x count}, oldest first */
    public int[] toArray() {
        int[] data = new int[1 + 3 * count];
        data[0] = count;
        for (int i = 0; i < count; i++) {
            data[1 + 3 * i] = (int) Math.min(Integer.MAX_VALUE, in(i));
            data[2 + 3 * i] = (int) Math.min(Integer.MAX_VALUE, out(i));
            data[3 + 3 * i] = storedPermille(i);
        }
        return data;
    }

    /** clears and refills from a packed array; stays empty on null or short input */
    public void fromArray(int[] data) {
        head = 0;
        count = 0;
        if (data == null || data.length == 0) {
            return;
        }
        int n = Math.max(0, Math.min(SIZE, data[0]));
        if (data.length < 1 + 3 * n) {
            return;
        }
        for (int i = 0; i < n; i++) {
            push(data[1 + 3 * i], data[2 + 3 * i], data[3 + 3 * i]);
        }
    }

    // --- wire codec: base-36 digits, comma-separated ---

    /** base-36 CSV of the packed array */
    public static String encode(int[] data) {
        StringBuilder out = new StringBuilder(data.length * 4);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(Integer.toString(data[i], 36));
        }
        return out.toString();
    }

    /** inverse of {@link #encode}; malformed or oversized input decodes to empty */
    public static int[] decode(String text) {
        if (text == null || text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(",");
        // a full ring packs to 1 + 3 * SIZE ints
        if (parts.length > 181) {
            return new int[0];
        }
        int[] out = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                out[i] = Integer.parseInt(parts[i], 36);
            }
        } catch (NumberFormatException e) {
            return new int[0];
        }
        return out;
    }

    /**
     * Splits a stored-amount change over {@code windowTicks} into the per-tick
     * {@code {inPerTick, outPerTick}} pair fed to {@link #push}: a rise counts as inflow, a fall
     * as outflow.
     */
    public static long[] flowFromDelta(long before, long after, int windowTicks) {
        int t = Math.max(1, windowTicks);
        long delta = after - before;
        return delta >= 0 ? new long[] {delta / t, 0} : new long[] {0, -delta / t};
    }

    /** 0..15 comparator strength from a buffer fill */
    public static int comparator(long stored, long capacity) {
        if (capacity <= 0 || stored <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(15, stored * 15 / capacity));
    }
}
