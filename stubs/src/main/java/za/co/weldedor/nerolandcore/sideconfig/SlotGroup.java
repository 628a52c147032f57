// Replacement for Neroland Core's sideconfig.SlotGroup, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

/** A named set of machine slots a channel reaches. */
public record SlotGroup(String name, int[] slots) {

    public static SlotGroup of(String name, int... slots) {
        return new SlotGroup(name, slots.clone());
    }
}
