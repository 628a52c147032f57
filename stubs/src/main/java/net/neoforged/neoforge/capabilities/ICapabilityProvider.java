// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider (NeroPower build host; not the real interface).
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

/** Supplies a capability of an object for a context, or null. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
