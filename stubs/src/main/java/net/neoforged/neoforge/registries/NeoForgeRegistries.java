// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries (NeroPower build host; not the real class).
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.fluids.FluidType;

/** NeoForge's own registries, added to {@link BuiltInRegistries#REGISTRY} when first touched. */
public final class NeoForgeRegistries {
    public static final Registry<FluidType> FLUID_TYPES = new MappedRegistry<>(Keys.FLUID_TYPES);

    static {
        BuiltInRegistries.REGISTRY.register(ResourceKey.create(Registries.ROOT, Keys.FLUID_TYPES.identifier()), FLUID_TYPES);
    }

    private NeoForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "fluid_type"));
        // Touching a key creates and adds the registries.
        private static final Object REGISTRIES = NeoForgeRegistries.FLUID_TYPES;

        private Keys() {
        }
    }
}
