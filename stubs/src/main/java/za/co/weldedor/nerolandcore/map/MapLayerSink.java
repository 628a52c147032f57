// Replacement for Neroland Core's MapLayerSink, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;

/** Where a provider puts what a viewer sees. */
public interface MapLayerSink {
    /** Whether the layer has reached its per-query cap. */
    boolean isFull(Identifier layer);

    void marker(MapMarker marker);

    void area(MapArea area);
}
