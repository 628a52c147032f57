package za.co.weldedor.neropower.beam;

import java.util.ArrayList;
import java.util.List;

/** The cells a beam crosses between two blocks. */
public final class BeamPath {

    public record Cell(int x, int y, int z) {}

    private BeamPath() {}

    /** One cell per step along the longest axis, both ends excluded. */
    public static List<Cell> cellsBetween(int x1, int y1, int z1, int x2, int y2, int z2) {
        int dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        List<Cell> cells = new ArrayList<>(Math.max(0, steps - 1));
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            cells.add(new Cell(x1 + (int) Math.round(dx * t), y1 + (int) Math.round(dy * t),
                    z1 + (int) Math.round(dz * t)));
        }
        return cells;
    }
}
