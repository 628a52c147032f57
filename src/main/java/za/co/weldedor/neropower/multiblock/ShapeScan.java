package za.co.weldedor.neropower.multiblock;

/**
 * Cost ceiling for the structure validators: a footprint larger than
 * {@link #MAX_POSITIONS} positions is rejected before it is scanned.
 */
public final class ShapeScan {
    /** Ceiling on the number of positions one validation may scan. */
    public static final int MAX_POSITIONS = 400;

    private ShapeScan() {
    }

    /** True when validating this footprint stays inside the ceiling; callers reject otherwise. */
    public static boolean withinBudget(Bounds bounds) {
        return bounds.volume() <= MAX_POSITIONS;
    }
}
