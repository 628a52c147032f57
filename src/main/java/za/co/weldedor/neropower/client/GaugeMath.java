package za.co.weldedor.neropower.client;

import java.util.Locale;

/**
 * Pure formatting and timing math behind the machine screens' gauges and status fields — no
 * Minecraft types.
 */
public final class GaugeMath {

    /** Minecraft server ticks per second. */
    public static final int TICKS_PER_SECOND = 20;

    private GaugeMath() {}

    /** Full-precision grouped integer ({@code 811,200}). */
    public static String grouped(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** Compact with SI suffix ({@code 1.2M}, {@code 811k}, {@code 999}). */
    public static String compact(long value) {
        if (value == Long.MIN_VALUE) {
            return "-" + compact(Long.MAX_VALUE); // -MIN overflows.
        }
        long abs = Math.abs(value);
        String sign = value < 0 ? "-" : "";
        if (abs < 1000) {
            return sign + abs;
        }
        String[] suffix = {"k", "M", "G", "T", "P", "E"};
        double scaled = abs;
        int unit = -1;
        while (scaled >= 1000 && unit < suffix.length - 1) {
            scaled /= 1000;
            unit++;
        }
        // One decimal below 100 of the unit (47.6k), none above (812k).
        // Rounding can push a just-under value to 1000 of its unit (999_960 -> "1000.0k"): fold
        // it up instead.
        if (scaled >= 999.95 && unit < suffix.length - 1) {
            scaled /= 1000;
            unit++;
        }
        return sign + decimal(scaled, scaled < 100 ? 1 : 0) + suffix[unit];
    }

    /**
     * Signed per-tick rate: {@code +4}, {@code -8.5}, {@code +120}, {@code +1.2k}; magnitudes
     * under 0.05, NaN and infinity read {@code 0}.
     */
    public static String signedRate(double perUnit) {
        if (Double.isNaN(perUnit) || Double.isInfinite(perUnit)) {
            return "0";
        }
        double abs = Math.abs(perUnit);
        if (abs < 0.05) {
            return "0";
        } // includes -0.04 rounding to 0.0: no sign.
        String body = abs < 10 ? decimal(abs, 1)
                : abs < 1000 ? Long.toString(Math.round(abs))
                : compact(Math.round(abs));
        return (perUnit > 0 ? "+" : "-") + body;
    }

    /** Unsigned per-tick rate — {@code 4}, {@code 16}, {@code 1.2k}. */
    public static String rate(double perUnit) {
        String signed = signedRate(Math.abs(perUnit));
        return signed.startsWith("+") ? signed.substring(1) : signed;
    }

    /** Integer percent (0–100), rounding to nearest; an unknown/zero capacity reads 0. */
    public static int percent(long amount, long capacity) {
        if (capacity <= 0L) {
            return 0;
        }
        long pct = Math.round(Math.max(0L, amount) * 100.0 / capacity);
        return (int) Math.max(0L, Math.min(100L, pct));
    }

    /** Capacity × permille → value, clamped to [0, capacity]. */
    public static long fromPermille(int permille, long capacity) {
        if (capacity <= 0L) {
            return 0L;
        }
        int p = Math.max(0, Math.min(1000, permille));
        return Math.round(capacity * (p / 1000.0));
    }

    /** Millibuckets → units of {@code unitMb}; 0 for a non-positive unit. */
    public static double units(long mb, int unitMb) {
        return unitMb <= 0 ? 0 : (double) mb / unitMb;
    }

    /** A {@link #units} count as its display number: whole values bare, else one decimal. */
    public static String unitCount(double units) {
        if (units < 0) {
            return "-" + unitCount(-units);
        }
        if (units >= 1000) {
            return compact(Math.round(units));
        }
        double rounded = Math.round(units * 10.0) / 10.0;
        return decimal(rounded, rounded == Math.rint(rounded) ? 0 : 1);
    }

    /**
     * Ticks until a bar permille runs to empty (negative rate) or full (positive), at a
     * permilles-per-tick rate; -1 when the rate is NaN or effectively zero.
     */
    public static long ticksRemaining(int permille, double permillePerTick) {
        if (Double.isNaN(permillePerTick) || Math.abs(permillePerTick) < 1.0e-6) {
            return -1;
        }
        int p = Math.max(0, Math.min(1000, permille));
        double left = permillePerTick > 0 ? (1000 - p) / permillePerTick : p / -permillePerTick;
        return (long) Math.ceil(left);
    }

    /**
     * Ticks → duration text: "8.2s" under ten seconds, "12s"/"1m 12s"/"2h 04m" beyond, rounded
     * up. Negative → "?".
     */
    public static String duration(long ticks) {
        if (ticks < 0) {
            return "?";
        }
        double seconds = ticks / (double) TICKS_PER_SECOND;
        if (seconds < 10) {
            return decimal(Math.max(0.1, Math.ceil(seconds * 10) / 10.0), 1) + "s";
        }
        long whole = (long) Math.ceil(seconds);
        if (whole < 60) {
            return whole + "s";
        }
        if (whole < 3600) {
            return String.format(Locale.ROOT, "%dm %02ds", whole / 60, whole % 60);
        }
        return String.format(Locale.ROOT, "%dh %02dm", whole / 3600, (whole % 3600) / 60);
    }

    /** Trend sign for a per-SECOND delta with a deadband: +1 rising, -1 falling, 0 steady. */
    public static int trend(double perSecond, double deadband) {
        if (Double.isNaN(perSecond) || Math.abs(perSecond) <= Math.abs(deadband)) {
            return 0; // NaN reads as steady.
        }
        return perSecond > 0 ? 1 : -1;
    }

    /** Saturating long → int narrowing. */
    public static int clampInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * A windowed rate estimate: samples a value with its game time and answers the change per
     * tick (and per second) across the samples inside the window.
     */
    public static final class RateWindow {

        /** Minimum length of the estimate window, in ticks. */
        public static final int WINDOW_TICKS = 20;
        /** A tick difference at or past this is a gap that clears the window. */
        public static final int GAP_TICKS = 40;

        private final long[] ticks;
        private final long[] values;
        private final long jumpReset;
        private final int windowTicks;
        private int head;
        private int size;

        public RateWindow() {
            this(Long.MAX_VALUE);
        }

        /** @param jumpReset a value change past this between samples clears the window */
        public RateWindow(long jumpReset) {
            this(jumpReset, WINDOW_TICKS);
        }

        public RateWindow(long jumpReset, int windowTicks) {
            // 0 or less means no jump limit.
            this.jumpReset = jumpReset <= 0L ? Long.MAX_VALUE : jumpReset;
            this.windowTicks = Math.max(WINDOW_TICKS, windowTicks);
            this.ticks = new long[this.windowTicks + 1];
            this.values = new long[this.windowTicks + 1];
        }

        /**
         * Records a sample. A repeat tick is ignored; a tick going backwards, a gap of
         * {@link #GAP_TICKS} or more, or a value jump past the jump limit clears the window
         * first. Samples older than the window are then evicted, keeping at least two.
         */
        public void sample(long tick, long value) {
            if (size > 0) {
                int last = Math.floorMod(head - 1, ticks.length);
                long lastTick = ticks[last];
                if (tick == lastTick) {
                    return; // first sample of a tick wins
                }
                long delta = value - values[last];
                if (tick < lastTick                                  // a clock step back
                        || tick - lastTick >= GAP_TICKS
                        || jumpReset != Long.MAX_VALUE && Math.abs(delta) > jumpReset) {
                    reset();
                }
            }
            ticks[head] = tick;
            values[head] = value;
            head = (head + 1) % ticks.length;
            size = Math.min(ticks.length, size + 1);
            // Evict anything the NEW sample's window no longer covers, oldest first.
            while (size > 2
                    && tick - ticks[oldestIndex()] > windowTicks) {
                size--;
            }
        }

        public void reset() {
            size = 0;
            head = 0;
        }

        public int size() {
            return size;
        }

        /** The actual span the slope divides by (0 until two samples exist). */
        public long span() {
            if (size < 2) {
                return 0;
            }
            return ticks[Math.floorMod(head - 1, ticks.length)] - ticks[oldestIndex()];
        }

        /** Change per tick over the window; 0 before two samples or across a zero-length span. */
        public double perTick() {
            long span = span();
            if (span <= 0) {
                return 0;
            }
            long newest = values[Math.floorMod(head - 1, ticks.length)];
            long oldest = values[oldestIndex()];
            return (double) (newest - oldest) / span;
        }

        /** Change per second over the window. */
        public double perSecond() {
            return perTick() * TICKS_PER_SECOND;
        }

        private int oldestIndex() {
            return Math.floorMod(head - size, ticks.length);
        }
    }

    /** Formats with the given decimal places, dropping a trailing ".0". */
    private static String decimal(double value, int places) {
        String text = String.format(Locale.ROOT, "%." + places + "f", value);
        if (places > 0 && text.endsWith(".0")) {
            return text.substring(0, text.length() - 2);
        }
        return text;
    }
}
