package za.co.weldedor.neropower.beam;

import java.util.List;
import java.util.function.Predicate;

/** Pure beam geometry and loss arithmetic (permille per block, linear over the distance). */
public final class BeamMath {

    private BeamMath() {}

    public static boolean withinRange(int x1, int y1, int z1, int x2, int y2, int z2, int range) {
        long dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        return dx * dx + dy * dy + dz * dz <= (long) range * range;
    }

    public static double distance(int x1, int y1, int z1, int x2, int y2, int z2) {
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Share of the energy that arrives: 1 - blocks × loss / 1000, never below 0. */
    public static double lossFactor(double blocks, int lossPermillePerBlock) {
        return Math.max(0.0, Math.min(1.0, 1.0 - blocks * Math.max(0, lossPermillePerBlock) / 1000.0));
    }

    public static int lossPermille(double factor) {
        return (int) Math.round((1.0 - factor) * 1000.0);
    }

    public static long delivered(long offer, double factor) {
        return offer <= 0 ? 0 : (long) Math.floor(offer * factor + 1e-9);
    }

    /** What the source pays so that {@code accepted} arrives; never more than the offer. */
    public static long sourceCost(long accepted, double factor, long offer) {
        if (factor <= 0)
            return offer;
        return Math.min(offer, (long) Math.ceil(accepted / factor - 1e-9));
    }

    /** True when no cell blocks the beam. */
    public static boolean clear(List<BeamPath.Cell> cells, Predicate<BeamPath.Cell> blocks) {
        for (BeamPath.Cell cell : cells)
            if (blocks.test(cell))
                return false;
        return true;
    }

    /** Unloaded cells block; so does any solid block that is not a beam endpoint. */
    public static boolean blocks(boolean loaded, boolean air, boolean endpoint) {
        return !loaded || (!air && !endpoint);
    }

    /** Search steps for entities along a beam: one per 4 blocks, 1..64. */
    public static int hazardSteps(double length) {
        return (int) Math.max(1, Math.min(64, Math.ceil(length / 4.0)));
    }

    /** Whether the segment a→b passes through the box grown by {@code margin} (slab test). */
    public static boolean segmentHitsBox(double ax, double ay, double az, double bx, double by, double bz,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ, double margin) {
        double[] a = {ax, ay, az}, d = {bx - ax, by - ay, bz - az};
        double[] lo = {minX - margin, minY - margin, minZ - margin}, hi = {maxX + margin, maxY + margin, maxZ + margin};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (a[i] < lo[i] || a[i] > hi[i])
                    return false;
                continue;
            }
            double u = (lo[i] - a[i]) / d[i], v = (hi[i] - a[i]) / d[i];
            t0 = Math.max(t0, Math.min(u, v));
            t1 = Math.min(t1, Math.max(u, v));
            if (t0 > t1)
                return false;
        }
        return true;
    }

    /** What one pass may send: the per-pass cap, or what is stored if less. */
    public static long budget(long perPass, long stored) {
        return Math.max(0, Math.min(perPass, stored));
    }
}
