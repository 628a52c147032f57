// Stand-in for Minecraft's net.minecraft.core.HolderLookup (NeroPower build host; not the real class).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Registry lookups. */
public interface HolderLookup<T> extends HolderGetter<T> {
    /** One registry's lookup. */
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** Access to every registry's lookup. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
