// Replacement for Neroland Core's NeroGasStorage, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

/** A gas store in millibuckets; gases are named by id ({@link NeroGases#EMPTY} when empty). */
public interface NeroGasStorage {

    Identifier getGas();

    long getAmount();

    long getCapacity();

    long fill(Identifier gas, long amount, boolean simulate);

    long drain(long amount, boolean simulate);
}
