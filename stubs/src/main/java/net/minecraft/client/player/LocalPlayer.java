// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (NeroPower build host; not the real class).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/** The client's own player; its sounds play locally. */
public class LocalPlayer extends Player {

    /** Stand-in: a player named {@code name} in the client level. */
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playLocalSound(getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch, false);
    }
}
