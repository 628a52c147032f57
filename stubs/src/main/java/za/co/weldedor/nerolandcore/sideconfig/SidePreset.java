// Replacement for Neroland Core's sideconfig.SidePreset, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

/** A starting mode for every face of a channel. */
public enum SidePreset {
    ALL_DISABLED, ALL_INPUT, GENERATOR, STORAGE, PROCESSOR;

    public SideMode mode(RelativeFace face) {
        return switch (this) {
            case ALL_DISABLED -> SideMode.DISABLED;
            case ALL_INPUT -> SideMode.INPUT;
            case GENERATOR -> SideMode.OUTPUT;
            case STORAGE -> SideMode.BOTH;
            case PROCESSOR -> face == RelativeFace.BOTTOM ? SideMode.OUTPUT : SideMode.BOTH;
        };
    }
}
