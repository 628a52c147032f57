// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry (NeroPower build host; not the real interface).
package net.minecraft.client.gui.narration;

/** Marker for narratable widgets. */
public interface NarratableEntry {
}
