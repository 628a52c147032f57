// Stand-in for Minecraft's net.minecraft.nbt.ByteTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

/** An NBT byte. */
public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override public Number box() { return value; }
}
