// Stand-in for Minecraft's net.minecraft.util.ExtraCodecs (NeroPower build host; not the real class).
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

/** Codec helpers. */
public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** Ids bound to values after creation. */
    public static class LateBoundIdMapper<I, V> {
        private final Map<I, V> idToValue = new HashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            idToValue.put(id, value);
            return this;
        }

        /** Stand-in: the value bound to an id, or null. */
        public V get(I id) { return idToValue.get(id); }
    }
}
