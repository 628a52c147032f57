// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (NeroPower build host; not the real class).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item stack. */
public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /** An emptied stack removes itself. */
    @Override public void tick() {
        super.tick();
        if (item.isEmpty()) discard();
    }
}
