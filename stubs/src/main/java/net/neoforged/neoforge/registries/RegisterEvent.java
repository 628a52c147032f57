// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

/** Posted on each mod bus once per registry, in registry order; listeners add their entries. */
public class RegisterEvent extends Event {

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers {@code value} under {@code name} if this event is for {@code key}'s registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> value) {
        if (key.equals(registryKey)) {
            ((Registry<T>) registry).register(ResourceKey.create(key, name), value.get());
        }
    }
}
