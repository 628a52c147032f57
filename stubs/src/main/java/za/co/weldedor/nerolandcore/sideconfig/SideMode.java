// Replacement for Neroland Core's sideconfig.SideMode, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

/** What one face does for one channel. */
public enum SideMode {
    DISABLED, INPUT, OUTPUT, BOTH, PUSH;

    public boolean canInsert() {
        return this == INPUT || this == BOTH;
    }

    public boolean canExtract() {
        return this == OUTPUT || this == BOTH || this == PUSH;
    }

    /** Whether auto-eject pushes out of this face. */
    public boolean autoEjects() {
        return this == OUTPUT || this == BOTH;
    }

    /** Whether auto-input pulls in through this face. */
    public boolean autoInputs() {
        return this == INPUT || this == BOTH;
    }
}
