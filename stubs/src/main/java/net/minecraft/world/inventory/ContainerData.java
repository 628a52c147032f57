// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerData (NeroPower build host; not the real class).
package net.minecraft.world.inventory;

/** Numbered int values a menu tracks. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
