package za.co.weldedor.neropower.storage;

import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.neropower.energy.PortableEnergy;

/**
 * Moves Nero Energy from a store supplied by the caller into a portable item
 * in the machine's charge slot (slot 0), capped at a given rate.
 */
public final class ChargeSlot {
    /** Index of the charge slot. */
    public static final int SLOT = 0;

    private ChargeSlot() {}

    /** The charge slot takes only portable-energy items. */
    public static boolean accepts(ItemStack stack) {
        return PortableEnergy.holds(stack);
    }

    /** Whether {@code stack} may be pulled out: anything that holds no portable energy, or a full item. */
    public static boolean canTake(ItemStack stack) {
        return !PortableEnergy.holds(stack) || PortableEnergy.stored(stack) >= PortableEnergy.capacity(stack);
    }

    /**
     * Pushes up to {@code rate} nero from {@code source} into the portable item.
     * Only the energy the item actually accepts is drawn down. Returns the
     * amount charged (0 if nothing could be moved).
     */
    public static long charge(ItemStack stack, NeroEnergyStorage source, long rate) {
        if (rate <= 0 || !PortableEnergy.holds(stack)) return 0;
        long offer = source.extract(rate, true);
        if (offer <= 0) return 0;
        long accepted = PortableEnergy.insert(stack, offer, true);
        if (accepted <= 0) return 0;
        long taken = source.extract(accepted, false);
        if (taken > 0) PortableEnergy.insert(stack, taken, false);
        return taken;
    }
}
