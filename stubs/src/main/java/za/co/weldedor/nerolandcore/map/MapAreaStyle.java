// Replacement for Neroland Core's MapAreaStyle, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import org.jetbrains.annotations.Nullable;

/** An area's fill and border colours (ARGB) and optional label. */
public record MapAreaStyle(int fill, int border, @Nullable MapLabel label) {
    public static MapAreaStyle of(int fill, int border) {
        return new MapAreaStyle(fill, border, null);
    }

    public MapAreaStyle withLabel(MapLabel newLabel) {
        return new MapAreaStyle(fill, border, newLabel);
    }
}
