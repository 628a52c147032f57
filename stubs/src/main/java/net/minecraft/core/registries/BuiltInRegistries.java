// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (NeroPower build host; not the real class).
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** The built-in registries; vanilla constants are registered on first lookup, under their field names. */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.ROOT);
    /**
     * Unlike Minecraft, which registers and freezes its vanilla entries at startup under the ids
     * given at registration, these registries fill on first lookup with ids taken from lowercase
     * constant field names.
     */
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air",
            Registries.BLOCK, () -> fields(BuiltInRegistries.BLOCK, Blocks.class, Block.class)));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air",
            Registries.ITEM, () -> fields(BuiltInRegistries.ITEM, Items.class, Item.class)));
    public static final DefaultedRegistry<Fluid> FLUID = add(new DefaultedMappedRegistry<>("minecraft:empty",
            Registries.FLUID, () -> fields(BuiltInRegistries.FLUID, Fluids.class, Fluid.class)));
    /**
     * This registry and the next five start empty and gain only what is registered into them,
     * while Minecraft's hold every vanilla entry.
     */
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT,
            () -> MobEffects.WEAKNESS.value(), null));

    private BuiltInRegistries() {
    }

    private static <R extends Registry<?>> R add(R registry) {
        REGISTRY.register(ResourceKey.create(Registries.ROOT, registry.key().identifier()), registry);
        return registry;
    }

    /** Registers a holder class's public static constants not yet registered, as {@code minecraft:<field name>}. */
    private static <T> void fields(Registry<T> registry, Class<?> holder, Class<T> type) {
        try {
            for (Field f : holder.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !type.isAssignableFrom(f.getType())) continue;
                T value = type.cast(f.get(null));
                if (value != null && !((MappedRegistry<T>) registry).containsValue(value)) {
                    registry.register(ResourceKey.create(registry.key(),
                            Identifier.withDefaultNamespace(f.getName().toLowerCase(java.util.Locale.ROOT))), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
