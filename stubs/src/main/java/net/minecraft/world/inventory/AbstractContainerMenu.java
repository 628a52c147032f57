// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (NeroPower build host; not the real class).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: slots over containers plus tracked data. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    /** Stand-in: the data added through {@link #addDataSlots}. */
    public List<ContainerData> getDataSlots() { return dataSlots; }

    public Slot getSlot(int index) { return slots.get(index); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Moves what a shift-click on slot {@code index} sends elsewhere; returns the stack as it was, or empty when nothing moved. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** A click on slot {@code slotId}, as the server gets it: a shift-click moves the stack while it keeps moving. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType != ClickType.QUICK_MOVE || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
    }

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() { }

    public void removed(Player player) { }
}
