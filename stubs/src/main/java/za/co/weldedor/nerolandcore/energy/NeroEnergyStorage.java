// Replacement for Neroland Core's NeroEnergyStorage, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.energy;

/** A store of Nero Energy (NE). */
public interface NeroEnergyStorage {

    long getAmount();

    long getCapacity();

    /** @return the NE accepted (or that would be, when simulating) */
    long insert(long maxAmount, boolean simulate);

    /** @return the NE given out (or that would be, when simulating) */
    long extract(long maxAmount, boolean simulate);

    /** Whether this store takes energy in at all. */
    default boolean canReceive() {
        return true;
    }
}
