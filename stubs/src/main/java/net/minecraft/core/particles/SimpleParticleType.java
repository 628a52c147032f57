// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (NeroPower build host; not the real class).
package net.minecraft.core.particles;

/** A particle type carrying no data: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }
}
