// Stand-in for Minecraft's net.minecraft.network.chat.Component (NeroPower build host; not the real class).
package net.minecraft.network.chat;

import java.util.List;

/** A chat text component. */
public interface Component extends FormattedText {
    /** Stand-in: the component's style codes, in the order applied. */
    List<net.minecraft.ChatFormatting> getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent empty() { return literal(""); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
