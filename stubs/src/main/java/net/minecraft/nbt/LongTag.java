// Stand-in for Minecraft's net.minecraft.nbt.LongTag (NeroPower build host; not the real class).
package net.minecraft.nbt;

/** An NBT long. */
public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public Number box() { return value; }
}
