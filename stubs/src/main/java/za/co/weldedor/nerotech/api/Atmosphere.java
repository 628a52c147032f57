// Replacement for NeroTech's Atmosphere, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

/** The air of a planet. */
public enum Atmosphere {
    EARTHLIKE(true),
    VACUUM(false);

    private final boolean condensable;

    Atmosphere(boolean condensable) {
        this.condensable = condensable;
    }

    /** Whether the air can carry heat away (there is a gas to cool against). */
    public boolean condensable() {
        return condensable;
    }
}
