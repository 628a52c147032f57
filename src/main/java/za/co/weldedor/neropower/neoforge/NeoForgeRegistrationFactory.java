/*
 * Creates registration providers for NeoForge: each create call builds a new DeferredRegister for
 * one registry and mod id and attaches it to the stored mod bus, and the returned provider turns
 * each named factory into a deferred entry.
 */
package za.co.weldedor.neropower.neoforge;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import za.co.weldedor.neropower.registry.RegistrationProvider;

/** NeoForge registration: each provider is a {@link DeferredRegister} attached to the mod bus when created. */
public final class NeoForgeRegistrationFactory implements RegistrationProvider.Factory {

    /** The mod bus, set by the {@code @Mod} constructor before any provider is created. */
    static IEventBus modBus;

    @Override
    public <T> RegistrationProvider<T> create(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        // The NeroPowerNeoForge constructor sets modBus first; asking for a provider earlier fails
        // fast instead of leaving a register unattached.
        if (modBus == null) {
            throw new IllegalStateException("Registry " + registryKey + " created before the mod bus is known");
        }
        DeferredRegister<T> register = DeferredRegister.create(registryKey, modId);
        register.register(modBus);
        return new Provider<>(register);
    }

    private static final class Provider<T> implements RegistrationProvider<T> {

        private final DeferredRegister<T> register;

        Provider(DeferredRegister<T> register) {
            this.register = register;
        }

        @Override
        public <I extends T> RegistryEntry<I> register(String name, Function<ResourceKey<T>, ? extends I> factory) {
            DeferredHolder<T, I> holder = register.register(name,
                    id -> factory.apply(ResourceKey.create(register.getRegistryKey(), id)));
            // Reads through the holder on each get.
            return holder::get;
        }
    }
}
