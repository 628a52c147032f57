// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (NeroPower build host; not the real class).
package net.minecraft.sounds;

/** Sound volume categories. */
public enum SoundSource {
    BLOCKS, PLAYERS
}
