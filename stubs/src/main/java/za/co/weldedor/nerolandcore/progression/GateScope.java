// Replacement for Neroland Core's GateScope, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.progression;

/** Whom a progression gate belongs to. */
public enum GateScope {
    PLAYER
}
