// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (NeroPower build host; not the real class).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** The client's copy of a level; local sounds go to the client's sound manager. */
public class ClientLevel extends Level {

    /** Stand-in: an empty client-side level of that dimension. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(
                new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }
}
