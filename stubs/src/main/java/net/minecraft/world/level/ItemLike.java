// Stand-in for Minecraft's net.minecraft.world.level.ItemLike (NeroPower build host; not the real class).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
