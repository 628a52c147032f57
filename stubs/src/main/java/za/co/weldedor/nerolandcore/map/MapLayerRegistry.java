// Replacement for Neroland Core's MapLayerRegistry, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The registered map layer providers, and the query that gathers what a viewer is shown. */
public final class MapLayerRegistry {
    /** Most markers plus areas one layer may send per query. */
    public static final int LAYER_CAP = 256;

    private static final List<MapLayerProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private MapLayerRegistry() {
    }

    /** Register a mod's provider; a second provider for the same mod id replaces the first. */
    public static synchronized void register(MapLayerProvider provider) {
        PROVIDERS.removeIf(p -> p.modId().equals(provider.modId()));
        PROVIDERS.add(provider);
    }

    /** What the viewer is shown in {@code dimension} within {@code bounds}. */
    public record Shown(List<MapMarker> markers, List<MapArea> areas) {
    }

    /** Ask every provider, keeping only its own declared layers and at most {@link #LAYER_CAP} per layer. */
    public static Shown query(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds) {
        List<MapMarker> markers = new ArrayList<>();
        List<MapArea> areas = new ArrayList<>();
        for (MapLayerProvider provider : PROVIDERS) {
            Set<Identifier> declared = new HashSet<>();
            provider.layers().forEach(info -> declared.add(info.id()));
            Map<Identifier, Integer> counts = new HashMap<>();
            provider.query(viewer, dimension, bounds, new MapLayerSink() {
                @Override
                public boolean isFull(Identifier layer) {
                    return !declared.contains(layer) || counts.getOrDefault(layer, 0) >= LAYER_CAP;
                }

                @Override
                public void marker(MapMarker marker) {
                    if (take(marker.layer(), marker.dimension())) markers.add(marker);
                }

                @Override
                public void area(MapArea area) {
                    if (take(area.layer(), area.dimension())) areas.add(area);
                }

                private boolean take(Identifier layer, ResourceKey<Level> dim) {
                    if (isFull(layer) || !dimension.equals(dim)) return false;
                    counts.merge(layer, 1, Integer::sum);
                    return true;
                }
            });
        }
        return new Shown(List.copyOf(markers), List.copyOf(areas));
    }
}
