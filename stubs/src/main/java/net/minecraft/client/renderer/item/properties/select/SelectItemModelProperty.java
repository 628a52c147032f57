// Stand-in for Minecraft's net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty (NeroPower build host; not the real interface).
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A value an item model's {@code minecraft:select} switches on. */
public interface SelectItemModelProperty<T> {
    @Nullable
    T get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner, int seed, ItemDisplayContext displayContext);

    Type<? extends SelectItemModelProperty<T>, T> type();

    Codec<T> valueCodec();

    /** A property type: how the property and its case values are read from model JSON. */
    record Type<P extends SelectItemModelProperty<T>, T>(MapCodec<P> propertyCodec, Codec<T> valueCodec) {
        public static <P extends SelectItemModelProperty<T>, T> Type<P, T> create(MapCodec<P> propertyCodec, Codec<T> valueCodec) {
            return new Type<>(propertyCodec, valueCodec);
        }
    }
}
