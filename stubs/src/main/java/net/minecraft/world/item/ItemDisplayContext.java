// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (NeroPower build host; not the real class).
package net.minecraft.world.item;

/** Where an item is being shown. */
public enum ItemDisplayContext {
}
