// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (NeroPower build host; not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/** A kind of entity with its size. */
public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand", 0.5F, 1.975F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F);
    private final String name;
    private final float width;
    private final float height;

    /**
     * Real EntityType comes from its Builder with many more settings; this keeps only name and
     * size.
     */
    public EntityType(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public String getDescriptionId() { return "entity.minecraft." + name; }
}
