// Stand-in for Mojang's com.mojang.serialization.MapCodec (NeroPower build host; not the real class).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Encodes a value as entries of a compound tag. */
public abstract class MapCodec<A> {
    /** Stand-in: write the value's entries into {@code into}. */
    public abstract void encode(A value, CompoundTag into);

    /** Stand-in: read the value from the compound's entries. */
    public abstract A decode(CompoundTag from);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The codec storing the value as a compound tag of its own. */
    public Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> decode(tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a compound: " + tag))));
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override public void encode(A v, CompoundTag into) { }

            @Override public A decode(CompoundTag from) { return value; }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override public void encode(A value, CompoundTag into) {
                if (!optional || !Objects.equals(value, defaultValue)) into.put(name, codec.encodeTag(value));
            }

            @Override public A decode(CompoundTag from) {
                Tag tag = from.get(name);
                if (tag == null) {
                    if (optional) return defaultValue;
                    throw new IllegalArgumentException("No key " + name + " in " + from);
                }
                return codec.decodeTag(tag);
            }
        };
    }
}
