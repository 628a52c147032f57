// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist (NeroPower build host; not the real enum).
package net.neoforged.api.distmarker;

/** The physical side the game runs as. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
