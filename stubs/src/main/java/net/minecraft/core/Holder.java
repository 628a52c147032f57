// Stand-in for Minecraft's net.minecraft.core.Holder (NeroPower build host; not the real class).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A value, possibly bound to a registry key. */
public interface Holder<T> {
    T value();

    /** A registered value with its key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
