// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor (NeroPower build host; not the real class).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** GUI draw sink: draws nothing, but keeps the text it is asked to draw so tests can read a screen. */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        texts.add(plain(text));
    }

    /** Stand-in: every string drawn, in order. */
    public List<String> texts() {
        return texts;
    }

    /** Stand-in: the characters of a formatted sequence. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
