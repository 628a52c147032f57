// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine (NeroPower build host; not the real class).
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** Holds particle providers; only the sprite-set registration shape is modelled. */
public class ParticleEngine {

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
