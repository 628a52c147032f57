// Stand-in for Minecraft's net.minecraft.nbt.IntTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

/** An NBT int. */
public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public Number box() { return value; }
}
