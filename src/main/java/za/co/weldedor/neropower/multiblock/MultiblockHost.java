package za.co.weldedor.neropower.multiblock;

/**
 * A structural controller (reactor / turbine / SMES) that can be told its structure
 * needs revalidating.
 */
public interface MultiblockHost {
    void markStructureDirty();
}
