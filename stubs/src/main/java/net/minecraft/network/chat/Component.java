// Stand-in for Minecraft's net.minecraft.network.chat.Component (NeroPower build host; not the real class).
package net.minecraft.network.chat;

/** A chat text component. */
public interface Component extends FormattedText {
    static MutableComponent empty() { return literal(""); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
