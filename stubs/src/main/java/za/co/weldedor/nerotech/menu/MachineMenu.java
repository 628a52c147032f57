// Replacement for NeroTech's menu.MachineMenu, written from NeroPower's calls.
package za.co.weldedor.nerotech.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * Base of machine menus. The machine's data comes first: 7 base words (energy hi/lo, capacity hi/lo,
 * work ‰, heat, heat capacity), then the machine's own ({@link #extraValue}). Subclasses add the machine
 * slots, then {@link #addUpgradeAndPlayerSlots}; the player inventory always comes last.
 */
public abstract class MachineMenu extends AbstractContainerMenu {
    public static final int BASE_DATA = 7;

    protected final Container container;
    protected final ContainerData data;
    protected final int machineSlots;
    /** Machine plus upgrade slots: the container's size. */
    protected int totalNonPlayer;
    @Nullable private BlockPos statsPos;

    protected MachineMenu(@Nullable MenuType<?> type, int id, Container container, ContainerData data,
            int machineSlots) {
        super(type, id);
        this.container = container;
        this.data = data;
        this.machineSlots = machineSlots;
        addDataSlots(data);
        captureStatsTarget(null);
    }

    /** Reads the container's size and the machine's position: the block entity's on the server, the block the
     *  player opened it on (the one under the crosshair) on the client. */
    protected void captureStatsTarget(@Nullable Inventory playerInventory) {
        totalNonPlayer = container.getContainerSize();
        statsPos = container instanceof BlockEntity be ? be.getBlockPos() : null;
        if (statsPos == null && playerInventory != null && playerInventory.player.level().isClientSide()
                && Minecraft.getInstance().hitResult instanceof BlockHitResult hit) {
            statsPos = hit.getBlockPos();
        }
    }

    /** The upgrade slots in {@code columns} columns, then the player inventory and hotbar at {@code playerY}. */
    protected void addUpgradeAndPlayerSlots(Inventory playerInventory, int upgradeX, int upgradeY, int columns,
            int playerY) {
        captureStatsTarget(playerInventory);
        int cols = Math.max(1, columns);
        for (int i = 0; i < totalNonPlayer - machineSlots; i++) {
            addSlot(new PredicateSlot(container, machineSlots + i, upgradeX + (i % cols) * 18,
                    upgradeY + (i / cols) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, playerY + 58));
        }
    }

    /** The machine's i-th own data word. */
    public int extraValue(int i) {
        return data.get(BASE_DATA + i);
    }

    public long energyStored() {
        return join(data.get(0), data.get(1));
    }

    public long energyCapacity() {
        return join(data.get(2), data.get(3));
    }

    public float energyFraction() {
        long capacity = energyCapacity();
        return capacity <= 0 ? 0F : Math.min(1F, (float) energyStored() / capacity);
    }

    public float workFraction() {
        return Math.max(0, Math.min(1000, data.get(4))) / 1000F;
    }

    public long heatRaw() {
        return data.get(5);
    }

    public long heatCapacityRaw() {
        return data.get(6);
    }

    public float heatFraction() {
        long capacity = heatCapacityRaw();
        return capacity <= 0 ? 0F : Math.min(1F, (float) heatRaw() / capacity);
    }

    /** Where the machine stands, when this side knows it. */
    public @Nullable BlockPos machinePos() {
        return statsPos;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /** Shift-click: a machine or upgrade slot's stack goes to the player inventory, a player's stack to the first
     *  machine or upgrade slots whose {@code mayPlace} takes it (never an output slot). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        ItemStack before = from.getItem().copy();
        ItemStack stack = before.copy();
        boolean toPlayer = from.container == container;
        for (Slot to : slots) {
            ItemStack there = to.getItem();
            if (stack.isEmpty() || (to.container != container) != toPlayer || !to.mayPlace(stack)
                    || !there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) continue;
            int moved = Math.min(stack.getCount(), Math.min(to.getMaxStackSize(), stack.getMaxStackSize()) - there.getCount());
            if (moved <= 0) continue;
            to.container.setItem(to.getContainerSlot(), stack.copyWithCount(there.getCount() + moved));
            stack.shrink(moved);
        }
        if (stack.getCount() == before.getCount()) return ItemStack.EMPTY;
        from.container.setItem(from.getContainerSlot(), stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    private static long join(int hi, int lo) {
        return ((long) Math.max(0, hi) << 15) | (lo & 0x7FFF);
    }

    /** NeroTech's own serverbound request, apart from the menus' button ids: step the preset of the machine behind
     *  open menu {@code containerId}. */
    public record PresetRequest(int containerId) {
        /** On the server: the player's open machine menu, still in reach, steps its machine's preset. */
        public static void handle(PresetRequest request, Player player) {
            if (player.containerMenu instanceof MachineMenu menu && menu.containerId == request.containerId()
                    && menu.stillValid(player) && menu.container instanceof NeroTechMachineBlockEntity machine) {
                machine.cyclePreset();
            }
        }
    }

    /** A slot that takes only what the container accepts in it. */
    public static class PredicateSlot extends Slot {
        public PredicateSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return container.canPlaceItem(getContainerSlot(), stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return container.canTakeItem(player.getInventory(), getContainerSlot(), getItem());
        }
    }

    /** A slot items can only be taken from. */
    public static class OutputSlot extends Slot {
        public OutputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
