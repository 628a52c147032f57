// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (NeroPower build host; not the real class).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** A player's items: slots 0-35 (0-8 the hotbar), 36-39 armour feet..head, 40 the offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }

    /** The container slot of an equipment slot. */
    public static int slotOf(EquipmentSlot slot, int selected) {
        return slot == EquipmentSlot.MAINHAND ? selected : slot == EquipmentSlot.OFFHAND ? SLOT_OFFHAND : INVENTORY_SIZE + slot.getIndex();
    }

    @Override public int getContainerSize() { return items.size(); }

    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(items, slot, amount); }

    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /**
     * This stub ignores the argument; Minecraft also refuses a player who stands too far from this
     * inventory's owner.
     */
    @Override public boolean stillValid(Player p) { return !player.isRemoved(); }

    @Override public void clearContent() { items.clear(); }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(items.get(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(items.get(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack in, ItemStack stack) {
        return !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.isStackable()
                && in.getCount() < getMaxStackSize(in);
    }

    /** Merges the stack into matching stacks, then free slots; true when any of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = getFreeSlot();
            if (slot < 0) break;
            ItemStack in = items.get(slot);
            if (in.isEmpty()) {
                items.set(slot, stack.split(getMaxStackSize(stack)));
            } else {
                int n = Math.min(stack.getCount(), getMaxStackSize(in) - in.getCount());
                in.grow(n);
                stack.shrink(n);
            }
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    /** Puts the stack back into the inventory; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }
}
