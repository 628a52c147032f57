package za.co.weldedor.neropower.grid;

/**
 * Compact encoding of a non-negative value as a mantissa of at most three digits times a power
 * of ten (an <em>exponent</em> 0-5). Values up to 999 are exact; larger ones round half up at
 * each dropped digit, and values beyond the largest exponent saturate at the mantissa ceiling.
 */
public final class ScaledValue {
    /** Exponent ceiling: up to 999 x 10^5 (~99.9M). */
    public static final int MAX_EXP = 5;
    public static final int MAX_MANTISSA = 999;

    private ScaledValue() {
    }

    /** Encode {@code value} (clamped to >= 0) as {@code {exponent, mantissa}}. */
    public static int[] encode(long value) {
        long v = Math.max(0L, value);
        int exp = 0;
        while (v > MAX_MANTISSA && exp < MAX_EXP) {
            v = (v + 5) / 10; // round half up at each digit dropped
            exp++;
        }
        return new int[]{exp, (int) Math.min(MAX_MANTISSA, v)};
    }

    /** Decode {@code (exponent, mantissa)} back to a long; negatives clamp to 0. */
    public static long decode(int exponent, int mantissa) {
        int exp = Math.max(0, Math.min(MAX_EXP, exponent));
        long v = Math.max(0, Math.min(MAX_MANTISSA, mantissa));
        for (int i = 0; i < exp; i++) {
            v *= 10;
        }
        return v;
    }
}
