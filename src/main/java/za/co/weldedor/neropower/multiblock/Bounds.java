package za.co.weldedor.neropower.multiblock;

/** An axis-aligned box of block positions, corners inclusive, min ≤ max on every axis. */
public record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

    /** The box between two corners given in any order. */
    public static Bounds of(int x1, int y1, int z1, int x2, int y2, int z2) {
        return new Bounds(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }

    public boolean contains(int x, int y, int z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** On how many axes the point lies on a min or max plane: 0 interior, 1 face, 2 edge, 3 corner. */
    public int faces(int x, int y, int z) {
        return (x == minX || x == maxX ? 1 : 0) + (y == minY || y == maxY ? 1 : 0)
                + (z == minZ || z == maxZ ? 1 : 0);
    }

    /** Number of positions in the box. */
    public long volume() {
        return (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
    }
}
