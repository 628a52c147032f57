// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (NeroPower build host; not the real class).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A formatted line of text, fed character by character to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // Unpaired surrogates reach the sink as they are; Minecraft sends U+FFFD in their
                // place.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
