package za.co.weldedor.neropower.multiblock;

import java.util.EnumMap;

/**
 * Structure validation for the fission reactor.
 *
 * <p>A reactor is a hollow cube whose shell is {@link Cell#FISSION_CASING casing} around an
 * interior that may hold air and any mix of {@link Cell#reactorInterior() interior blocks}.
 * Steam ports and the control computer may stand in the shell, but only off its edges.
 * <ul>
 *   <li>Sizes 7, 5 and 3 are tried, largest first.</li>
 *   <li>At most {@link #MAX_STEAM_PORTS} steam ports and one control computer.</li>
 *   <li>A size-7 reactor must hold a control computer.</li>
 * </ul>
 */
public final class ReactorShape {
    /** Accepted cube sides, largest first. */
    public static final int[] SIZES = {7, 5, 3};

    public static final int MIN_SIZE = 3;
    public static final int MAX_SIZE = 7;

    public static final int MAX_STEAM_PORTS = 4;

    private ReactorShape() {
    }

    /** Finds the largest reactor on whose face the controller sits, or an unformed result. */
    public static ShapeResult evaluate(Probe probe, int x, int y, int z, int fx, int fy, int fz) {
        for (int size : SIZES) {
            ShapeResult result = evaluate(probe, x, y, z, fx, fy, fz, size);
            if (result != null) {
                return result;
            }
        }
        return ShapeResult.unformed(x, y, z);
    }

    /** {@code null} means this size does not fit here; callers fall through to the next. */
    static ShapeResult evaluate(Probe probe, int x, int y, int z, int fx, int fy, int fz, int size) {
        int half = (size - 1) / 2;
        // The controller sits on the face, so the cube's centre is offset opposite the face normal.
        int cx = x - fx * half;
        int cy = y - fy * half;
        int cz = z - fz * half;
        Bounds bounds = new Bounds(cx - half, cy - half, cz - half, cx + half, cy + half, cz + half);
        if (!ShapeScan.withinBudget(bounds)) {
            return null;
        }
        if (!probe.loaded(bounds)) {
            return null;
        }

        EnumMap<Cell, Integer> counts = new EnumMap<>(Cell.class);
        for (int px = bounds.minX(); px <= bounds.maxX(); px++) {
            for (int py = bounds.minY(); py <= bounds.maxY(); py++) {
                for (int pz = bounds.minZ(); pz <= bounds.maxZ(); pz++) {
                    if (px == x && py == y && pz == z) {
                        continue; // the controller's own cell is not checked
                    }
                    Cell cell = probe.at(px, py, pz);
                    int faces = bounds.faces(px, py, pz);
                    if (faces > 0) {
                        // The shell is casing, except that ports and the computer may stand
                        // in a face, away from edges and corners.
                        if (cell != Cell.FISSION_CASING) {
                            if (faces != 1 || (cell != Cell.REACTOR_STEAM_PORT && cell != Cell.REACTOR_CONTROL_COMPUTER)) {
                                return null;
                            }
                            counts.merge(cell, 1, Integer::sum);
                        }
                    } else {
                        // Interior: air or an interior block only.
                        if (cell.reactorInterior()) {
                            counts.merge(cell, 1, Integer::sum);
                        } else if (cell != Cell.AIR) {
                            return null;
                        }
                    }
                }
            }
        }

        int computers = counts.getOrDefault(Cell.REACTOR_CONTROL_COMPUTER, 0);
        if (counts.getOrDefault(Cell.REACTOR_STEAM_PORT, 0) > MAX_STEAM_PORTS || computers > 1) {
            return null;
        }
        // The largest reactor is only accepted with a control computer.
        if (size == MAX_SIZE && computers == 0) {
            return null;
        }
        return ShapeResult.formed(size, bounds, cx, cy, cz, counts);
    }

    /** Total control rods, counting europium rods the same as plain ones. */
    public static int rods(ShapeResult result) {
        return result.count(Cell.CONTROL_ROD) + result.count(Cell.EUROPIUM_CONTROL_ROD);
    }
}
