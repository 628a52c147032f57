// Replacement for Neroland Core's ItemEnergyLookup, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.energy;

import java.util.concurrent.CopyOnWriteArrayList;

/** The registered item energy providers; the first that knows a stack answers for it. */
public final class ItemEnergyLookup {
    private static final CopyOnWriteArrayList<ItemEnergyProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ItemEnergyLookup() {
    }

    /** Register a provider once (a second registration of the same provider is ignored). */
    public static void register(ItemEnergyProvider provider) {
        if (provider != null) PROVIDERS.addIfAbsent(provider);
    }
}
