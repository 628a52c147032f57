package za.co.weldedor.neropower.multiblock;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Outcome of validating a structure rooted at a controller, shared by all validators.
 *
 * <p>
 * {@link #counts} is empty and {@link #size} zero when unformed, and the bounds then
 * cover only the controller's own position.
 */
public record ShapeResult(boolean valid, int size, Bounds bounds,
                          int centreX, int centreY, int centreZ, Map<Cell, Integer> counts) {

    /** An unformed result anchored at the controller. */
    public static ShapeResult unformed(int x, int y, int z) {
        return new ShapeResult(false, 0, new Bounds(x, y, z, x, y, z), x, y, z, Map.of());
    }

    public static ShapeResult formed(int size, Bounds bounds, int cx, int cy, int cz, EnumMap<Cell, Integer> counts) {
        return new ShapeResult(true, size, bounds, cx, cy, cz, Collections.unmodifiableMap(new EnumMap<>(counts)));
    }

    /** Count for the cell, treating cells that were never counted as zero. */
    public int count(Cell cell) {
        Integer n = counts.get(cell);
        return n == null ? 0 : n;
    }
}
