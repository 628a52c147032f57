// Stand-in for Minecraft's net.minecraft.nbt.ShortTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

/** An NBT short. */
public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public Number box() { return value; }
}
