package za.co.weldedor.neropower.energy;

import net.minecraft.world.item.ItemStack;

/**
 * Stack-facing contract for portable energy carriers.
 */
public interface PortableEnergyItem {
    long portableCapacity(ItemStack stack);
    long portableIo(ItemStack stack);
}
