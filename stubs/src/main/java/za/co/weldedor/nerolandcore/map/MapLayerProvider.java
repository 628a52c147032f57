// Replacement for Neroland Core's MapLayerProvider, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A mod's map layers and their content for one viewer. */
public interface MapLayerProvider {
    String modId();

    List<MapLayerInfo> layers();

    void query(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds, MapLayerSink sink);
}
