// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (NeroPower build host; not the real class).
package net.minecraft.world.entity;

/** Hand and armour slots; armour index 0..3 is feet..head. */
public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }
}
