// Replacement for Neroland Core's ItemEnergyProvider, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.energy;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Finds the energy store of an item stack, or null when the stack holds none of this provider's. */
public interface ItemEnergyProvider {
    @Nullable
    NeroEnergyStorage find(ItemStack stack);
}
