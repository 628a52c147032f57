// Replacement for Neroland Core's MapLabel, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

/** Text on the map: a translation key the viewer's client renders. */
public record MapLabel(String key) {
    public static MapLabel translatable(String key) {
        return new MapLabel(key);
    }
}
