// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (NeroPower build host; not the real class).
package net.minecraft.util;

/** A value with a stable serialized name. */
public interface StringRepresentable {
    String getSerializedName();
}
