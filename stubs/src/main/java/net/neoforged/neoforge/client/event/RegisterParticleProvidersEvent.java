// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;

/** Posted on the client mod bus: pairs particle types with their providers. */
public class RegisterParticleProvidersEvent extends Event {

    private final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> providers = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            ParticleEngine.SpriteParticleRegistration<T> registration) {
        providers.put(type, registration);
    }
}
