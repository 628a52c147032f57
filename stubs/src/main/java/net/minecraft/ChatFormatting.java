// Stand-in for Minecraft's net.minecraft.ChatFormatting (NeroPower build host; not the real class).
package net.minecraft;

import net.minecraft.util.StringRepresentable;

/** Text colours and styles. */
public enum ChatFormatting implements StringRepresentable {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
