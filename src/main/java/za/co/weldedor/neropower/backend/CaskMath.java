package za.co.weldedor.neropower.backend;

/**
 * The Dry Cask's emission and the Vitrifier's throughput: pure integer arithmetic, so the rules
 * under test take no minecraft type.
 */
public final class CaskMath {
    /** Storage slots in a Dry Cask. */
    public static final int CASK_SLOTS = 27;
    /** Sand one vitrification consumes. */
    public static final int SAND_PER_OP = 2;

    private CaskMath() {}

    /**
     * Heat a cask adds per interval: one for every {@code slotsPerHeat} slots holding radioactive
     * material.
     */
    public static int traceHeat(int radioactiveSlots, int slotsPerHeat) {
        // Integer division rounds down, so 27 slots at 10 per heat gives 2. Negative slot counts
        // give 0, and a divisor below 1 is treated as 1.
        return Math.max(0, radioactiveSlots) / Math.max(1, slotsPerHeat);
    }

    public static boolean emitting(int radioactiveSlots) {
        return radioactiveSlots > 0;
    }

    /** NE one finished vitrification costs. */
    public static long vitrifyCost(int nePerTick, int ticksPerOp) {
        // The cast to long before multiplying keeps large rates from overflowing int. Negative
        // inputs clamp to 0.
        return (long) Math.max(0, nePerTick) * Math.max(0, ticksPerOp);
    }

    /** A vitrification needs one waste item, two sand, and room for the product. */
    public static boolean canVitrify(int waste, int sand, int outputCount, int outputMax) {
        return waste >= 1 && sand >= SAND_PER_OP && outputCount < outputMax;
    }
}
