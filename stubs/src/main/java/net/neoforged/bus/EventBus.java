// Stand-in for NeoForge's net.neoforged.bus.EventBus (NeroPower build host; not the real class).
package net.neoforged.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

/** Dispatches posted events to listeners in registration order. */
public final class EventBus implements IEventBus {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, listener));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Event> T post(T event) {
        for (Listener l : listeners) {
            if (l.type.isInstance(event)) ((Consumer) l.consumer).accept(event);
        }
        return event;
    }

    private record Listener(Class<?> type, Consumer<?> consumer) {
    }
}
