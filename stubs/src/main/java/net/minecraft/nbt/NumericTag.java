// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

import java.util.Optional;

/** A numeric NBT value. */
public interface NumericTag extends Tag {
    Number box();

    @Override default Optional<Number> asNumber() { return Optional.of(box()); }
}
