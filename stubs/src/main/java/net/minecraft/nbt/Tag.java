// Stand-in for Minecraft's net.minecraft.nbt.Tag (NeroPower build host; not the real class).
package net.minecraft.nbt;

import java.util.Optional;

/** An NBT value. */
public interface Tag {
    default Optional<Number> asNumber() { return Optional.empty(); }

    default Optional<String> asString() { return Optional.empty(); }

    default Optional<CompoundTag> asCompound() { return Optional.empty(); }

    default Optional<ListTag> asList() { return Optional.empty(); }

    default Optional<Integer> asInt() { return asNumber().map(Number::intValue); }

    default Optional<Long> asLong() { return asNumber().map(Number::longValue); }

    default Optional<Short> asShort() { return asNumber().map(Number::shortValue); }

    default Optional<Boolean> asBoolean() { return asNumber().map(n -> n.byteValue() != 0); }
}
