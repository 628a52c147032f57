// Stand-in for NeoForge's net.neoforged.bus.api.IEventBus (NeroPower build host; not the real interface).
package net.neoforged.bus.api;

import java.util.function.Consumer;

/** An event bus: listeners receive every posted event of their type (or a subtype). */
public interface IEventBus {

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);

    /** A fresh bus (stand-in for BusBuilder.builder().build()). */
    static IEventBus create() {
        return new net.neoforged.bus.EventBus();
    }
}
