// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable (NeroPower build host; not the real interface).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Something that draws itself each frame. */
public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
}
