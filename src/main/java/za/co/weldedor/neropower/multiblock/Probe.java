package za.co.weldedor.neropower.multiblock;

/**
 * Voxel oracle for the structure validators, so the shape rules can be driven from
 * any source of cells.
 */
@FunctionalInterface
public interface Probe {
    Cell at(int x, int y, int z);

    /**
     * True when the whole footprint may be scanned. Validators ask this before looking
     * at any voxel and treat a false answer as an unformed structure.
     * <p>
     * Defaults to true.
     */
    default boolean loaded(Bounds bounds) {
        return true;
    }
}
