package za.co.weldedor.neropower.multiblock;

import java.util.EnumMap;

/**
 * Structure validation for the turbine.
 *
 * <p>A turbine is a 5-wide body along an axis starting at the clicked controller:
 * <ul>
 *   <li>Both end caps and the side walls are {@link Cell#TURBINE_SHROUD}; steam ports may
 *       replace side-wall cells that are not on an edge, one to {@link #MAX_STEAM_PORTS}.</li>
 *   <li>A spindle runs down the centre between the caps.</li>
 *   <li>Each inner slice around the spindle is either all air (vanes) or all stators.</li>
 * </ul>
 */
public final class TurbineShape {
    /** The body's fixed cross-section. */
    public static final int WIDTH = 5;

    public static final int MIN_LENGTH = 4;
    public static final int MAX_LENGTH = 16;

    public static final int MAX_STEAM_PORTS = 8;

    private TurbineShape() {
    }

    /** The turbine grown from the controller along the given axis, or an unformed result at the controller. */
    public static ShapeResult evaluate(Probe probe, int x, int y, int z, int ax, int ay, int az) {
        // Two axes perpendicular to the spindle, spanning each slice.
        int[] u;
        int[] v;
        if (ax != 0) {
            u = new int[] {0, 1, 0};
            v = new int[] {0, 0, 1};
        } else if (ay != 0) {
            u = new int[] {1, 0, 0};
            v = new int[] {0, 0, 1};
        } else {
            u = new int[] {1, 0, 0};
            v = new int[] {0, 1, 0};
        }

        int spindles = 0;
        while (spindles < MAX_LENGTH - 2
                && probe.at(x + ax * (spindles + 1), y + ay * (spindles + 1), z + az * (spindles + 1))
                == Cell.TURBINE_SPINDLE) {
            spindles++;
        }
        int length = spindles + 2; // both caps + every spindle slice
        if (length < MIN_LENGTH) {
            return ShapeResult.unformed(x, y, z);
        }
        int ex = x + ax * (length - 1);
        int ey = y + ay * (length - 1);
        int ez = z + az * (length - 1);

        Bounds bounds = Bounds.of(
                x - 2 * (u[0] + v[0]), y - 2 * (u[1] + v[1]), z - 2 * (u[2] + v[2]),
                ex + 2 * (u[0] + v[0]), ey + 2 * (u[1] + v[1]), ez + 2 * (u[2] + v[2]));
        if (!ShapeScan.withinBudget(bounds) || !probe.loaded(bounds)) {
            return ShapeResult.unformed(x, y, z);
        }

        EnumMap<Cell, Integer> counts = new EnumMap<>(Cell.class);
        for (int k = 0; k < length; k++) {
            boolean cap = k == 0 || k == length - 1;
            int sliceAir = 0;
            int sliceStator = 0;
            for (int i = -2; i <= 2; i++) {
                for (int j = -2; j <= 2; j++) {
                    int px = x + ax * k + u[0] * i + v[0] * j;
                    int py = y + ay * k + u[1] * i + v[1] * j;
                    int pz = z + az * k + u[2] * i + v[2] * j;
                    if (k == 0 && i == 0 && j == 0) {
                        continue; // the controller itself
                    }
                    Cell cell = probe.at(px, py, pz);
                    boolean side = Math.abs(i) == 2 || Math.abs(j) == 2;

                    if (cap || side) { // caps and side walls are shroud; ports only in a side wall, off its edges
                        if (cell == Cell.TURBINE_SHROUD) {
                            continue;
                        }
                        if (!cap && Math.abs(i) == 2 ^ Math.abs(j) == 2) {
                            if (cell == Cell.TURBINE_STEAM_PORT) {
                                counts.merge(cell, 1, Integer::sum);
                                continue;
                            }
                        }
                        return ShapeResult.unformed(x, y, z);
                    }
                    if (i == 0 && j == 0) {
                        if (cell != Cell.TURBINE_SPINDLE) {
                            return ShapeResult.unformed(x, y, z);
                        }
                        counts.merge(cell, 1, Integer::sum);
                    } else if (cell == Cell.AIR) {
                        sliceAir++;
                    } else if (cell == Cell.TURBINE_STATOR) {
                        sliceStator++;
                    } else {
                        return ShapeResult.unformed(x, y, z); // anything else voids the turbine
                    }
                }
            }
            // An inner slice is either all air or all stators, never a mix.
            if (!cap) {
                if (sliceAir != 0 && sliceStator != 0) {
                    return ShapeResult.unformed(x, y, z);
                }
                counts.merge(Cell.AIR, sliceAir, Integer::sum);
                counts.merge(Cell.TURBINE_STATOR, sliceStator, Integer::sum);
            }
        }

        int ports = counts.getOrDefault(Cell.TURBINE_STEAM_PORT, 0);
        if (ports < 1 || ports > MAX_STEAM_PORTS) {
            return ShapeResult.unformed(x, y, z);
        }
        return ShapeResult.formed(length, bounds,
                x + ax * ((length - 1) / 2), y + ay * ((length - 1) / 2), z + az * ((length - 1) / 2), counts);
    }

    /** Number of air (vane) slices; each inner slice has 8 cells around the spindle. */
    public static int vaneSlices(ShapeResult result) {
        return result.count(Cell.AIR) / 8;
    }

    /** Number of stator slices; each inner slice has 8 cells around the spindle. */
    public static int statorSlices(ShapeResult result) {
        return result.count(Cell.TURBINE_STATOR) / 8;
    }
}
