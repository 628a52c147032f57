// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener (NeroPower build host; not the real interface).
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

/** Receives mouse input. */
public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
