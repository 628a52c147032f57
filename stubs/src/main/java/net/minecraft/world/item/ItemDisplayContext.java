// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (NeroPower build host; not the real class).
package net.minecraft.world.item;

/** Where an item is being shown. */
public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED
}
