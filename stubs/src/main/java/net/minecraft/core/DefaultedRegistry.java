// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry (NeroPower build host; not the real class).
package net.minecraft.core;

/** A registry answering unknown ids with its default value. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
