// Stand-in for Minecraft's net.minecraft.core.MappedRegistry (NeroPower build host; not the real class).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry backed by maps; an optional bootstrap fills it on first lookup, an optional loader on a miss. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Runnable bootstrap;
    private final Function<Identifier, T> loader;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap, Function<Identifier, T> loader) {
        this.key = key;
        this.bootstrap = bootstrap;
        this.loader = loader;
    }

    protected void boot() {
        Runnable b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.run();
        }
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public Holder.Reference<T> registerForHolder(ResourceKey<T> k, T value) {
        // Minecraft also rejects a value already registered under another id; here the value keeps
        // its first id and the new id is added.
        if (byId.containsKey(k.identifier())) throw new IllegalStateException("Duplicate registration " + k);
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.identifier(), ref);
        byValue.putIfAbsent(value, ref);
        return ref;
    }

    /** Stand-in: is this exact value registered? */
    public boolean containsValue(T value) { return byValue.containsKey(value); }

    @Override public Identifier getKey(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        boot();
        Holder.Reference<T> ref = byId.get(id);
        // Minecraft never registers entries on lookup; here a miss asks the loader and registers
        // any non-null result under that id.
        if (ref == null && loader != null && id != null) {
            T loaded = loader.apply(id);
            if (loaded != null) ref = registerForHolder(ResourceKey.create(key, id), loaded);
        }
        return Optional.ofNullable(ref);
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return get(k.identifier()); }

    @Override public T getValue(Identifier id) { return getOptional(id).orElse(null); }

    @Override public Optional<T> getOptional(Identifier id) { return get(id).map(Holder.Reference::value); }

    @Override public boolean containsKey(Identifier id) { return get(id).isPresent(); }

    @Override public Set<Identifier> keySet() {
        boot();
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override public Iterator<T> iterator() {
        boot();
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
