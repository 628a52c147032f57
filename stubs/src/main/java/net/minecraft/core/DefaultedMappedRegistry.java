// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry (NeroPower build host; not the real class).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A mapped registry whose unknown ids give the default value, and unknown values the default key. */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, Runnable bootstrap) {
        super(key, bootstrap, null);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    @Override public T getValue(Identifier id) {
        T value = id == null ? null : super.getValue(id);
        return value != null ? value : super.getValue(defaultKey);
    }

    @Override public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
