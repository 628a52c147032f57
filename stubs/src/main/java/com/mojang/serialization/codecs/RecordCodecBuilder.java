// Stand-in for Mojang's com.mojang.serialization.codecs.RecordCodecBuilder (NeroPower build host; not the real class).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** One field of a record codec, or the whole record once grouped and applied. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final BiConsumer<O, net.minecraft.nbt.CompoundTag> encoder;
    private final Function<net.minecraft.nbt.CompoundTag, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, net.minecraft.nbt.CompoundTag> encoder,
                               Function<net.minecraft.nbt.CompoundTag, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>((o, tag) -> codec.encode(getter.apply(o), tag), codec::decode);
    }

    static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) {
        return (RecordCodecBuilder<O, F>) app;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override public void encode(O value, net.minecraft.nbt.CompoundTag into) { record.encoder.accept(value, into); }

            @Override public O decode(net.minecraft.nbt.CompoundTag from) { return record.decoder.apply(from); }
        };
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        /**
         * This stub can only group one to three fields. Mojang's DataFixerUpper offers group
         * overloads for up to sixteen.
         */
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> combine(
                List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> build) {
            @SuppressWarnings("unchecked")
            List<RecordCodecBuilder<O, ?>> fields = (List<RecordCodecBuilder<O, ?>>) (List<?>) parts;
            return new RecordCodecBuilder<O, R>((o, tag) -> fields.forEach(f -> f.encoder.accept(o, tag)), tag -> {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) values[i] = fields.get(i).decoder.apply(tag);
                return build.apply(values);
            });
        }
    }
}
