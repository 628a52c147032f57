// Stand-in for NeoForge's net.neoforged.bus.EventBus (NeroPower build host; not the real class).
package net.neoforged.bus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
            if (l.type != null) {
                if (l.type.isInstance(event)) ((Consumer) l.consumer).accept(event);
                continue;
            }
            if (l.rejected.contains(event.getClass())) continue;
            try {
                ((Consumer) l.consumer).accept(event);
            } catch (ClassCastException e) {
                // a lambda's own cast (its frame is hidden, so the top frame is this bus): not its type
                StackTraceElement[] st = e.getStackTrace();
                if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw e;
                l.rejected.add(event.getClass());
            }
        }
        return event;
    }

    private static final class Listener {
        final Class<?> type;
        final Consumer<?> consumer;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, Consumer<?> consumer) {
            this.type = type;
            this.consumer = consumer;
        }
    }
}
