// Replacement for NeroTech's PowerMachine, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

/** A machine whose energy store others may measure. */
public interface PowerMachine {
    NeroEnergyStorage getEnergy();
}
