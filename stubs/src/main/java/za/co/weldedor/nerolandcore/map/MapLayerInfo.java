// Replacement for Neroland Core's MapLayerInfo, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;

/** A layer's identity, title key, icon, scope and whether it starts shown on the map and minimap. */
public record MapLayerInfo(Identifier id, String titleKey, Identifier icon, MapScope scope,
        boolean shownOnMap, boolean shownOnMinimap) {

    public static MapLayerInfo of(Identifier id, String titleKey, Identifier icon, MapScope scope) {
        return new MapLayerInfo(id, titleKey, icon, scope, false, false);
    }

    /** A hazard layer: drawn near the viewer, shown by default everywhere. */
    public static MapLayerInfo proximityHazard(Identifier id, String titleKey, Identifier icon) {
        return new MapLayerInfo(id, titleKey, icon, MapScope.PROXIMITY, true, true);
    }

    public MapLayerInfo withDefaults(boolean onMap, boolean onMinimap) {
        return new MapLayerInfo(id, titleKey, icon, scope, onMap, onMinimap);
    }
}
