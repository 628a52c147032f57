// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (NeroPower build host; not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/** Shared damage sources of a level. */
public class DamageSources {
    private final HolderLookup.RegistryLookup<DamageType> types;

    public DamageSources(HolderLookup.Provider registries) {
        this.types = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(types.getOrThrow(key)); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }
}
