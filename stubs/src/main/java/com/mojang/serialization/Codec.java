// Stand-in for Mojang's com.mojang.serialization.Codec (NeroPower build host; not the real class).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Encodes values to NBT tags and back (stand-in: NBT is the only format). */
public interface Codec<A> {
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf((byte) (b ? 1 : 0)), t -> need(t.asBoolean(), t));
    Codec<Integer> INT = of(IntTag::valueOf, t -> need(t.asInt(), t));
    Codec<Long> LONG = of(LongTag::valueOf, t -> need(t.asLong(), t));
    Codec<Short> SHORT = of(ShortTag::valueOf, t -> need(t.asShort(), t));
    Codec<String> STRING = of(StringTag::valueOf, t -> need(t.asString(), t));

    /** Stand-in: encode a value. */
    Tag encodeTag(A value);

    /** Stand-in: decode a value; throws IllegalArgumentException on a malformed tag. */
    A decodeTag(Tag tag);

    /**
     * Mojang's Codec.of joins an Encoder and a Decoder that report failures through DataResult.
     * Here, two plain functions are joined, and any exception they throw propagates.
     */
    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encodeTag(A value) { return encoder.apply(value); }

            @Override public A decodeTag(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static <T> T need(Optional<T> value, Tag tag) {
        return value.orElseThrow(() -> new IllegalArgumentException("Unexpected tag " + tag));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A v : values) list.add(encodeTag(v));
            return list;
        }, tag -> {
            List<A> out = new ArrayList<>();
            for (Tag t : need(tag.asList(), tag)) out.add(decodeTag(t));
            return out;
        });
    }
}
