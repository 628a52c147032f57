// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType (NeroPower build host; not the real class).
package net.minecraft.world.inventory;

/** How a slot was clicked; the stand-in knows the shift-click only. */
public enum ClickType {
    QUICK_MOVE
}
