package za.co.weldedor.neropower.beam;

import java.util.Locale;

/**
 * Pure beam-splitter accounting — lens losses first, then a fixed-point share pool whose
 * total can never exceed 100% — unit-testable without a world. Integer permille keeps the
 * numbers identical on both sides (no float drift between server accounting and client labels).
 */
public final class SplitMath {

    /** One per-mille unit — the fixed-point denominator everywhere in this file. */
    public static final int PERMILLE = 1000;

    /** Focus lens kinds; {@code NONE} means no lens is fitted. */
    public enum Lens {
        NONE(""), QUARTZ("quartz"), GLACITE("glacite"), EMBER("ember"), VOID("void");
        public static final Lens[] VALUES = values();
        private final String key;
        Lens(String key) { this.key = key; }
        public String key() { return key; }
        public static Lens byItemPath(String path) {
            for (Lens lens : VALUES) if (lens != NONE && (lens.key + "_focus_lens").equals(path)) return lens;
            return NONE;
        }
        public static Lens byOrdinal(int ordinal) {
            return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NONE;
        }
    }

    /** Config-default loss table spec ({@code quartz=50,glacite=30,...}) in permille. */
    public static final String DEFAULT_LENS_LOSS = "quartz=50,glacite=30,ember=20,void=10";

    private SplitMath() {}

    /**
     * Parse the loss-table spec into a permille-per-{@link Lens} array, starting from the
     * default table (no lens loses everything); unknown keys and malformed values are skipped,
     * every loss clamps into [0, PERMILLE].
     */
    public static int[] parseLensLoss(String spec) {
        int[] out = {PERMILLE, 50, 30, 20, 10};
        if (spec == null) return out;
        for (String part : spec.split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String key = part.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = part.substring(eq + 1).trim();
            for (Lens lens : Lens.VALUES) {
                if (lens == Lens.NONE || !lens.key.equals(key)) continue;
                try {
                    out[lens.ordinal()] = clamp(Integer.parseInt(value), 0, PERMILLE);
                } catch (NumberFormatException ignored) {
                    // one bad value doesn't void the rest of the table
                }
            }
        }
        return out;
    }

    /** FE a lens eats from an inbound flow: ceil(arrived × loss / PERMILLE), never more than arrived. */
    public static long lensLoss(long arrived, int lossPermille) {
        if (arrived <= 0) return 0L;
        int loss = clamp(lossPermille, 0, PERMILLE);
        long taken = (arrived * loss + PERMILLE - 1) / PERMILLE;
        return Math.min(arrived, taken);
    }

    /**
     * Cap one handle's share request so the pool can't exceed 100%: whatever the other handles
     * already hold is off-limits.
     */
    public static int capShare(int requested, int othersSum) {
        int free = Math.max(0, PERMILLE - Math.max(0, othersSum));
        return clamp(requested, 0, free);
    }

    /**
     * Split {@code available} FE across {@code shares} (per-handle permille). Each share is
     * capped against the running total via {@link #capShare}, so at most {@code available} is
     * spent. Returns per-handle slices with the same indexing as {@code shares}.
     */
    public static long[] allocate(long available, int[] shares) {
        long[] out = new long[shares.length];
        if (available <= 0L) return out;
        int used = 0;
        for (int i = 0; i < shares.length; i++) {
            int share = capShare(shares[i], used);
            used += share;
            out[i] = available * share / PERMILLE;
        }
        return out;
    }

    /** Sum of every handle's share, each capped against the running total. */
    public static int allocatedPermille(int[] shares) {
        int used = 0;
        for (int share : shares) used += capShare(share, used);
        return used;
    }

    /** Bucket of a share: every 10% step is one bucket. */
    public static int shareBucket(int permille) {
        return clamp(permille, 0, PERMILLE) / 100;
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
