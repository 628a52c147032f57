// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.MenuAccess (NeroPower build host; not the real interface).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen showing a menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
}
