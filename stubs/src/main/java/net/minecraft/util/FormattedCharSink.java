// Stand-in for Minecraft's net.minecraft.util.FormattedCharSink (NeroPower build host; not the real class).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled characters. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
