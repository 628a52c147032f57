// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (NeroPower build host; not the real class).
package net.minecraft.world.entity;

/** Hand and armour slots; armour index 0..3 is feet..head. */
public enum EquipmentSlot {
    MAINHAND(false, 0), OFFHAND(false, 1), FEET(true, 0), LEGS(true, 1), CHEST(true, 2), HEAD(true, 3);

    private final boolean armor;
    private final int index;

    EquipmentSlot(boolean armor, int index) {
        this.armor = armor;
        this.index = index;
    }

    public int getIndex() { return index; }
}
