// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (NeroPower build host; not the real class).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** A typed key: registry name plus element id. */
public final class ResourceKey<T> {
    /**
     * Keys stay here for good, unlike the game's intern map, which holds weak values so unused
     * keys can be collected.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return (ResourceKey<T>) intern(registry.identifier, id);
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return (ResourceKey<Registry<T>>) intern(Identifier.withDefaultNamespace("root"), id);
    }

    private static ResourceKey<?> intern(Identifier registry, Identifier id) {
        return VALUES.computeIfAbsent(registry + "/" + id, k -> new ResourceKey<>(registry, id));
    }

    public Identifier identifier() { return identifier; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + identifier + "]"; }
}
