// Replacement for Neroland Core's MapArea, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A shape drawn on a layer. */
public interface MapArea {
    Identifier layer();

    ResourceKey<Level> dimension();

    /** The smallest rectangle holding the area. */
    MapBounds bounds();

    /** An axis-aligned rectangle between two corners. */
    record Rect(String id, Identifier layer, ResourceKey<Level> dimension, MapAreaStyle style,
            int x1, int z1, int x2, int z2) implements MapArea {
        @Override
        public MapBounds bounds() {
            return MapBounds.of(x1, z1, x2, z2);
        }
    }
}
