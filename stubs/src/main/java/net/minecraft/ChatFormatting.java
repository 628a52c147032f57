// Stand-in for Minecraft's net.minecraft.ChatFormatting (NeroPower build host; not the real class).
package net.minecraft;

import net.minecraft.util.StringRepresentable;

/** Text colours and styles. */
public enum ChatFormatting implements StringRepresentable {
    GRAY, DARK_GRAY;

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
