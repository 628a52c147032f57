// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (NeroPower build host; not the real class).
package net.minecraft.network.chat;

/** Text that can be rendered to a plain string. */
public interface FormattedText {
    String getString();
}
