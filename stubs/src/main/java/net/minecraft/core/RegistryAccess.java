// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (NeroPower build host; not the real class).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** Access to the registries: the built-in ones plus the data-driven ones read from the classpath. */
public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the one registry access of the host. */
    RegistryAccess BUILTIN = new RegistryAccess() {
        private final Registry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE,
                null, DamageType::load);

        @Override
        @SuppressWarnings("unchecked")
        public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<?> registry = key.identifier().equals(Registries.DAMAGE_TYPE.identifier())
                    ? damageTypes : BuiltInRegistries.REGISTRY.getValue(key.identifier());
            if (registry == null) throw new IllegalStateException("Missing registry: " + key);
            return (HolderLookup.RegistryLookup<T>) registry;
        }
    };
}
