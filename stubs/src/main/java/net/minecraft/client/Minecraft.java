// Stand-in for Minecraft's net.minecraft.client.Minecraft (NeroPower build host; not the real class).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/** The client: a settable singleton holding the font, GUI, options, sounds and the client level/player. */
public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Screen screen;
    /** Stand-in: the scaled GUI size screens are laid out in. */
    public int guiWidth = 427;
    public int guiHeight = 240;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Stand-in: replaces the singleton (null makes the next getInstance() create a fresh one). */
    public static void setInstance(@Nullable Minecraft minecraft) {
        instance = minecraft;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
