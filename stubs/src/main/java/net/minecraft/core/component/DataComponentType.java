// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (NeroPower build host; not the real class).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of data attached to item stacks. */
public interface DataComponentType<T> {
    /** The codec that saves the component, or null when it is not saved. */
    Codec<T> codec();

    static <T> Builder<T> builder() { return new Builder<>(); }

    /** Builds a component type. */
    class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return c; }

                @Override public String toString() {
                    var id = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id == null ? "DataComponentType[unregistered]" : id.toString();
                }
            };
        }
    }
}
