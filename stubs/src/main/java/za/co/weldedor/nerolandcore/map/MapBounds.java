// Replacement for Neroland Core's MapBounds, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

/** A block rectangle on the map, corners inclusive. */
public record MapBounds(int minX, int minZ, int maxX, int maxZ) {

    /** The rectangle spanned by two corners in any order. */
    public static MapBounds of(int x1, int z1, int x2, int z2) {
        return new MapBounds(Math.min(x1, x2), Math.min(z1, z2), Math.max(x1, x2), Math.max(z1, z2));
    }
}
