package za.co.weldedor.neropower.generation;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * The Hydrogen Fuel Cell's menu: three fluid tanks (hydrogen in, oxygen in, water out), the
 * NE-delivered gauge, and the gauge tail. The three tanks and every cell read from the synced
 * data are exposed as typed getters.
 */
public class FuelCellMenu extends MachineMenu implements GaugeTailMenu {
    /** Menu size in pixels. */
    public static final int WIDTH = 176, HEIGHT = 186;

    /**
     * The fuel cell has no item slots of its own. Its tanks and readings travel only through the
     * synced data.
     */
    private static final int MACHINE_SLOTS = 0;
    /**
     * Must equal the block entity's data count. Cells are matched by index, so a mismatch shifts
     * every reading after it.
     */
    private static final int DATA_SIZE = 28;

    private final GaugeTail gaugeTail;

    /** Client-side factory: fresh menu with a dummy (unsynced) container. */
    public FuelCellMenu(int id, Inventory playerInventory) {
        this(id, playerInventory, new SimpleContainer(4),
                new SimpleContainerData(DATA_SIZE));
    }

    /** Server-side constructor: bound to the real block entity's container and data. */
    public FuelCellMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GenerationContent.FUEL_CELL_MENU.get(), id, container, data, MACHINE_SLOTS);

        // The tail is built from the same container. Its data slots are added after the machine's
        // data on both sides, so the indices line up.
        this.gaugeTail = GaugeTail.of(container);
        addDataSlots(gaugeTail);

        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    /**
     * Data cells hold ints, so each long takes two adjacent cells joined by GaugeTail.join. Each
     * D_*_P index is the first of its pair, and the cell after it is spoken for.
     */
    private long pair(int index) {
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    /** The hydrogen input tank, mB. */
    public long hydrogenMb() {
        return pair(FuelCellBlockEntity.D_HYDROGEN_P);
    }

    /** The hydrogen input tank's capacity, mB. */
    public long hydrogenCapacityMb() {
        return pair(FuelCellBlockEntity.D_HYDROGEN_CAP_P);
    }

    /** The oxygen input tank, mB. */
    public long oxygenMb() {
        return pair(FuelCellBlockEntity.D_OXYGEN_P);
    }

    /** The oxygen input tank's capacity, mB. */
    public long oxygenCapacityMb() {
        return pair(FuelCellBlockEntity.D_OXYGEN_CAP_P);
    }

    /** The water output tank, mB. */
    public long waterMb() {
        return pair(FuelCellBlockEntity.D_WATER_P);
    }

    /** The water output tank's capacity, mB. */
    public long waterCapacityMb() {
        return pair(FuelCellBlockEntity.D_WATER_CAP_P);
    }

    /** mB of gas in one unit, at least 1 (for the tank tooltips). */
    public int gasUnitMb() {
        // Clamped so the tooltips never get a zero unit, e.g. before the first sync while the cell
        // still reads 0.
        return Math.max(1, extraValue(FuelCellBlockEntity.D_GAS_UNIT));
    }

    /** NE delivered per tick — the energy gauge needle. */
    public int outputNePerTick() {
        return extraValue(FuelCellBlockEntity.D_OUTPUT);
    }

    /** Rated NE per tick. */
    public int ratedNePerTick() {
        return extraValue(FuelCellBlockEntity.D_RATED);
    }

    /** The oxygen mode (0 fed, 1 air, 2 none) — drives the ratio chip and the half-rate note. */
    public int oxygenMode() {
        return extraValue(FuelCellBlockEntity.D_OXYGEN_MODE);
    }

    /** Ticks per fuel unit in this mode — doubles when it breathes the air. */
    public int ticksPerUnit() {
        return extraValue(FuelCellBlockEntity.D_TICKS_PER_UNIT);
    }

    /** NE per fuel unit. */
    public int nePerUnit() {
        return extraValue(FuelCellBlockEntity.D_NE_PER_UNIT);
    }

    /** mB of water it outputs per unit. */
    public int waterPerUnitMb() {
        return extraValue(FuelCellBlockEntity.D_WATER_PER_UNIT);
    }

    /** The server's verdict for the screen: a working state, or the stall category. */
    public int readout() {
        return extraValue(FuelCellBlockEntity.D_READOUT);
    }

    /** The non-work category — {@code GenerationReadout.CAUSE_*}. */
    public int stallCause() {
        return extraValue(FuelCellBlockEntity.D_STALL);
    }
}
