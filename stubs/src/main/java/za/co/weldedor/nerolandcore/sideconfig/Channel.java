// Replacement for Neroland Core's sideconfig.Channel, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

/** What a machine face can carry. */
public enum Channel {
    ENERGY, ITEM, FLUID, GAS
}
