// Stand-in for Minecraft's net.minecraft.network.chat.Style (NeroPower build host; not the real class).
package net.minecraft.network.chat;

/** Text style (stand-in: carries nothing). */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
