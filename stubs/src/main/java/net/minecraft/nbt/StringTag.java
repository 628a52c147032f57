// Stand-in for Minecraft's net.minecraft.nbt.StringTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

import java.util.Optional;

/** An NBT string. */
public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public Optional<String> asString() { return Optional.of(value); }
}
