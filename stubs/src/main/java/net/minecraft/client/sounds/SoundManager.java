// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (NeroPower build host; not the real class).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Keeps the playing instances (no audio): tickables run until stopped, other one-shots end at the next tick. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        if (!playing.contains(sound)) {
            playing.add(sound);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick of the sound engine. */
    public void tick(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    playing.remove(sound);
                }
            } else if (!sound.isLooping()) {
                // One-shots end at the next tick here; in Minecraft they last until their audio
                // ends.
                playing.remove(sound);
            }
        }
    }

    /** Stand-in: the instances now playing. */
    public List<SoundInstance> playing() {
        return Collections.unmodifiableList(playing);
    }
}
