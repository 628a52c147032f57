// Stand-in for Minecraft's net.minecraft.client.gui.Gui (NeroPower build host; not the real class).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/** The in-game GUI; here it opens and closes screens. */
public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Replaces the open screen (null closes it); the new screen is laid out at the GUI size. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = minecraft.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        minecraft.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
        }
    }
}
