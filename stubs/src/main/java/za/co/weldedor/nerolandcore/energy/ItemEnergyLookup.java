// Replacement for Neroland Core's ItemEnergyLookup, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.energy;

import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The registered item energy providers; the first that knows a stack answers for it. */
public final class ItemEnergyLookup {
    private static final CopyOnWriteArrayList<ItemEnergyProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ItemEnergyLookup() {
    }

    /** Register a provider once (a second registration of the same provider is ignored). */
    public static void register(ItemEnergyProvider provider) {
        if (provider != null) PROVIDERS.addIfAbsent(provider);
    }

    /** The stack's energy store, or null when no provider knows it. */
    @Nullable
    public static NeroEnergyStorage find(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        for (ItemEnergyProvider provider : PROVIDERS) {
            NeroEnergyStorage found = provider.find(stack);
            if (found != null) return found;
        }
        return null;
    }
}
