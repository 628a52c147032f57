// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (NeroPower build host; not the real class).
package net.minecraft.core.particles;

/** The data of one particle. */
public interface ParticleOptions {
}
