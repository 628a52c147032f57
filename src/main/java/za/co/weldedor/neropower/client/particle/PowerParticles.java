/*
 * Pairs each of the five particle types from ModParticles with a factory that wraps a sprite set
 * in a PowerParticle.Provider bound to the same-named Kind, then hands each pair to a
 * caller-supplied Sink.
 */
package za.co.weldedor.neropower.client.particle;

import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

import za.co.weldedor.neropower.registry.ModParticles;

/**
 * Registers the providers for the five power particle types. Spawn
 * speed/scale/lifetime live in the {@link PowerParticle.Kind} table.
 */
public final class PowerParticles {
    /** Registration callback, so this class names no loader types. */
    public interface Sink {
        /**
         * The factory takes the SpriteSet as its input, so providers are created by whoever calls
         * it rather than here.
         */
        void register(SimpleParticleType type,
                      Function<SpriteSet, ParticleProvider<SimpleParticleType>> factory);
    }

    /**
     * Calls get() on each registry entry at call time. A new particle type needs both a Kind and
     * its own call here.
     */
    public static void registerAll(Sink sink) {
        sink.register(ModParticles.STEAM_PUFF.get(),
                sprites -> new PowerParticle.Provider(sprites, PowerParticle.Kind.STEAM_PUFF));
        sink.register(ModParticles.STEAM_PLUME.get(),
                sprites -> new PowerParticle.Provider(sprites, PowerParticle.Kind.STEAM_PLUME));
        sink.register(ModParticles.QUENCH_VAPOUR.get(),
                sprites -> new PowerParticle.Provider(sprites, PowerParticle.Kind.QUENCH_VAPOUR));
        sink.register(ModParticles.POOL_BUBBLE.get(),
                sprites -> new PowerParticle.Provider(sprites, PowerParticle.Kind.POOL_BUBBLE));
        sink.register(ModParticles.RAD_MOTE.get(),
                sprites -> new PowerParticle.Provider(sprites, PowerParticle.Kind.RAD_MOTE));
    }

    private PowerParticles() {
    }
}
