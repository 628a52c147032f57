// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance (NeroPower build host; not the real interface).
package net.minecraft.client.resources.sounds;

/** A sound updated every client tick until it stops. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
