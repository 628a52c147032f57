// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

/** An NBT double. */
public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public Number box() { return value; }
}
