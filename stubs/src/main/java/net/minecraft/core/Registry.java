// Stand-in for Minecraft's net.minecraft.core.Registry (NeroPower build host; not the real class).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry of values by id. */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Stand-in: add a value under its key, returning its holder. */
    Holder.Reference<T> registerForHolder(ResourceKey<T> key, T value);

    /** Stand-in: add a value under its key. */
    default <V extends T> V register(ResourceKey<T> key, V value) {
        registerForHolder(key, value);
        return value;
    }

    Identifier getKey(T value);

    T getValue(Identifier id);

    Optional<T> getOptional(Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();
}
