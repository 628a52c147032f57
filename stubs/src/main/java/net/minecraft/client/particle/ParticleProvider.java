// Stand-in for Minecraft's net.minecraft.client.particle.ParticleProvider (NeroPower build host; not the real interface).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/** Creates the particle for one particle type. */
public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable
    Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                            double xd, double yd, double zd, RandomSource random);
}
