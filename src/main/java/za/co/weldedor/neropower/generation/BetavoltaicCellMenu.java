/*
 * Builds the generator's container menu: gauge-tail data slots, one capsule slot, then upgrade and
 * player slots. On the server it wraps the block entity and its container data. The client
 * constructor instead uses placeholder storage that syncing fills. The accessors map the block
 * entity's D_ indexes back to values, rejoining the two-index tick counts.
 */
package za.co.weldedor.neropower.generation;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Betavoltaic Cell menu — a capsule slot plus the generator gauge group. The gauge group
 * is the capsule bank.
 */
public class BetavoltaicCellMenu extends MachineMenu implements GaugeTailMenu {

    public static final int WIDTH = 176;
    public static final int HEIGHT = 186;
    public static final int SLOT_X = 80;
    public static final int SLOT_Y = 30;

    private static final int MACHINE_SLOTS = 1;
    /**
     * Client-side data size (3 * 4 + 3 = 15); synced values are stored by index, so it must hold
     * every index the server sends.
     */
    private static final int DATA_SIZE = 3 * 4 + 3;

    private final GaugeTail gaugeTail;

    public BetavoltaicCellMenu(final int id, final Inventory playerInventory) {
        // These placeholders start empty and hold only what the server syncs into them.
        this(id, playerInventory, new SimpleContainer(5), new SimpleContainerData(DATA_SIZE));
    }

    public BetavoltaicCellMenu(final int id, final Inventory playerInventory, final Container container, final ContainerData data) {
        super(GenerationContent.BETAVOLTAIC_CELL_MENU.get(), id, container, data, MACHINE_SLOTS);
        // The gauge tail is built from the same container and its data slots are registered before
        // any item slot is added.
        this.gaugeTail = GaugeTail.of(container);
        addDataSlots(gaugeTail);
        addSlot(new CapsuleSlot(container, BetavoltaicCellBlockEntity.CAPSULE_SLOT, SLOT_X, SLOT_Y));
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    private long pair(final int index) {
        // Rejoins a value the block entity split across index and index + 1, with the hi2 part
        // first and the lo2 part second.
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    /** Capsule ticks remaining (the caps bar). */
    public long capsuleTicksLeft() { return pair(BetavoltaicCellBlockEntity.D_TICKS_P); }

    /** Capsule ticks of a fresh capsule. */
    public long capsuleTicksMax() { return pair(BetavoltaicCellBlockEntity.D_TICKS_MAX_P); }

    public int outputNePerTick() { return extraValue(BetavoltaicCellBlockEntity.D_OUTPUT); }

    /**
     * Compare the result with BetavoltaicCore's STATE_ constants; this state is not clamped away,
     * since it never goes above 2.
     */
    public int capsuleState() { return extraValue(BetavoltaicCellBlockEntity.D_STATE); }

    public int readout() { return extraValue(BetavoltaicCellBlockEntity.D_READOUT); }

    /** {@link za.co.weldedor.neropower.generation.GenerationReadout} cause code. */
    public int stallCause() { return extraValue(BetavoltaicCellBlockEntity.D_STALL); }

    /** Placement follows the container's rules; a live capsule cannot be picked up. */
    private static final class CapsuleSlot extends Slot {
        CapsuleSlot(final Container container, final int index, final int x, final int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            // Placement defers to the container's canPlaceItem, so the slot accepts exactly what
            // the container allows.
            return this.container.canPlaceItem(this.getContainerSlot(), stack);
        }

        @Override
        public int getMaxStackSize() {
            // This slot holds one capsule at a time, whatever the item's own stack size.
            return 1;
        }

        @Override
        public boolean mayPickup(final Player player) {
            // Spent capsules and any other item can be taken out, but a live capsule stays, in
            // line with the block entity's canTakeMachineItem.
            return !this.getItem().is(BackEndContent.BETA_CAPSULE.get());
        }
    }
}
