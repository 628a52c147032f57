package za.co.weldedor.neropower.backend;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/** The spent fuel pool's menu: four rod slots in a 2x2 grid, then the upgrade
 * and player slots. */
public class SpentFuelPoolMenu extends MachineMenu implements GaugeTailMenu {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 206;
    public static final int[] SLOT_X = {40, 66, 40, 66};
    public static final int[] SLOT_Y = {24, 24, 50, 50};
    /**
     * Client-side data buffer. The pool's extras alone use D_COUNT (25) entries.
     */
    private static final int DATA_SIZE = 32;
    private final GaugeTail gaugeTail;

    public SpentFuelPoolMenu(int id, Inventory playerInventory) {
        // Client-side constructor. The container and data are empty until server sync fills them.
        this(id, playerInventory, new SimpleContainer(8), new SimpleContainerData(DATA_SIZE));
    }

    public SpentFuelPoolMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(BackEndContent.SPENT_FUEL_POOL_MENU.get(), id, container, data, PoolMath.SLOTS);
        // Ticks to the next cooled rod ride as a 64-bit gauge tail
        this.gaugeTail = GaugeTail.of(container,
                be -> be instanceof SpentFuelPoolBlockEntity p ? p.ticksToNextCooled() : 0);
        // The tail's data slots are added in this constructor on both sides, so the order of data
        // slots matches between them.
        addDataSlots(gaugeTail);
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            addSlot(new PredicateSlot(container, i, SLOT_X[i], SLOT_Y[i]));
        }
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 124);
    }

    // ---- Client accessors, read straight from the synced data slots ----
    /** Cooling permille of one hot-rod slot; 0 if it holds no hot rod. */
    public int coolingPermille(int slot) {
        return inSlots(slot) ? extraValue(SpentFuelPoolBlockEntity.D_COOLING + slot) : 0;
    }

    /** Per-slot time-left (spent rods read 0); {@link #ticksToNextCooled} is NOT per-slot. */
    public long coolTicksLeft(int slot) {
        if (!inSlots(slot)) {
            return 0L;
        }
        // Two entries per slot, high then low. Slot 3 reads D_LEFT + 6 and + 7.
        int base = SpentFuelPoolBlockEntity.D_LEFT + 2 * slot;
        return GaugeTail.join(extraValue(base), extraValue(base + 1));
    }

    /** 0 empty, 1 hot spent rod, 2 spent fuel waiting to be taken. */
    public int rodState(int slot) {
        return inSlots(slot) ? extraValue(SpentFuelPoolBlockEntity.D_ROD_STATE + slot) : 0;
    }

    /** Count of hot (cooling) rods across the pool. */
    public int hotRods() {
        int hot = 0;
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            if (rodState(i) == 1) {
                hot++;
            }
        }
        return hot;
    }

    /** Water sources touching the pool. */
    public int waterContacts() {
        return extraValue(SpentFuelPoolBlockEntity.D_CONTACTS);
    }

    /** Heat each hot rod adds per tick. */
    public int rodHeatPerTick() {
        return extraValue(SpentFuelPoolBlockEntity.D_ROD_HEAT);
    }

    /** Heat cooling removes per water contact per tick. */
    public int coolingPerContact() {
        return extraValue(SpentFuelPoolBlockEntity.D_COOLING_PER_CONTACT);
    }

    public int stageCode() {
        return extraValue(SpentFuelPoolBlockEntity.D_STAGE);
    }

    public int stageHeat() {
        return extraValue(SpentFuelPoolBlockEntity.D_STAGE_HEAT);
    }

    public int stageNext() {
        return extraValue(SpentFuelPoolBlockEntity.D_STAGE_NEXT);
    }

    public boolean radiationOn() {
        return extraValue(SpentFuelPoolBlockEntity.D_RADIATION_ON) != 0;
    }

    public int readout() {
        return extraValue(SpentFuelPoolBlockEntity.D_READOUT);
    }

    public int stallCause() {
        return extraValue(SpentFuelPoolBlockEntity.D_STALL);
    }

    /** Ticks until the soonest hot rod cools; 0 when none are cooling. */
    public long ticksToNextCooled() {
        // Soonest across all hot rods. coolTicksLeft gives per-slot values.
        return gaugeTail.value(0);
    }

    private static boolean inSlots(int slot) {
        return slot >= 0 && slot < PoolMath.SLOTS;
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
