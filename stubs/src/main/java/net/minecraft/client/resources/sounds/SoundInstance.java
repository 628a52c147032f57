// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (NeroPower build host; not the real interface).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

/** A sound to play at a position. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** Stand-in: the event this instance plays. */
    SoundEvent getSoundEvent();

    boolean isLooping();
}
