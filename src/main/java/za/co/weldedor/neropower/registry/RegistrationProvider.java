package za.co.weldedor.neropower.registry;

import java.util.ServiceLoader;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * Loader-neutral registration: one provider per registry and namespace. The loader's implementation
 * (found through {@link Factory}) attaches itself to the loader when created, so private providers and
 * several providers for one registry all flush.
 */
public interface RegistrationProvider<T> {

    static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        return Factory.INSTANCE.create(registryKey, modId);
    }

    /** Registers an entry built from its key when the registry fills. */
    <I extends T> RegistryEntry<I> register(String name, Function<ResourceKey<T>, ? extends I> factory);

    /** A registered value, available once the registry has filled. */
    interface RegistryEntry<T> extends Supplier<T> {
    }

    /** Creates providers for the running loader. */
    interface Factory {
        Factory INSTANCE = ServiceLoader.load(Factory.class).findFirst()
                .orElseThrow(() -> new IllegalStateException("No RegistrationProvider.Factory for this loader"));

        <T> RegistrationProvider<T> create(ResourceKey<? extends Registry<T>> registryKey, String modId);
    }
}
