/*
 * Builds the condenser's menu and exposes its synced readouts to the screen. Both constructors end
 * in the four-argument one, which passes the condenser menu type to the superclass, wraps the
 * container in a gauge tail registered as data slots, and lays out upgrade and player slots. The
 * getters read the superclass's extra data values. Each long-valued getter combines two
 * consecutive ints through GaugeTail.join, so every such value uses a pair of indices starting at
 * the named constant.
 */
package za.co.weldedor.neropower.turbine;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Menu for the condenser: tank gauges and readouts from the block entity's
 * extra data, plus upgrade and player inventory slots.
 */
public class CondenserMenu extends MachineMenu implements GaugeTailMenu {
    /** No machine inventory slots. */
    private static final int MACHINE_SLOTS = 0;

    /** Assumed data size for the client-side container path. */
    private static final int DATA_SIZE = 31;

    private final GaugeTail gaugeTail;

    /** Client-side entry point. */
    public CondenserMenu(int id, Inventory playerInventory) {
        // The client gets a new four-slot container and a DATA_SIZE-int data array rather than the
        // block entity's own, so every value it shows arrives through menu sync.
        this(
                id,
                playerInventory,
                new SimpleContainer(4),
                new SimpleContainerData(DATA_SIZE));
    }

    /** Server-side entry point. */
    public CondenserMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(TurbineContent.CONDENSER_MENU.get(), id, container, data, MACHINE_SLOTS);
        gaugeTail = GaugeTail.of(container);
        // Registered only after the superclass constructor has run, so these data slots come after
        // any that constructor adds.
        addDataSlots(gaugeTail);

        // Upgrade slots and player inventory.
        addUpgradeAndPlayerSlots(
                playerInventory,
                138,
                18,
                2,
                104);
    }

    /** The three-tank gauge tail. */
    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    /**
     * Joins the extra values at index and index + 1. For example, pair(EXTRA_WATER_P) combines
     * EXTRA_WATER_P and EXTRA_WATER_P + 1, so the index just after each _P constant belongs to
     * that pair.
     */
    private long pair(int index) {
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    public long exhaustMb() {
        return pair(CondenserBlockEntity.EXTRA_EXHAUST_P);
    }

    public long exhaustCapacityMb() {
        return pair(CondenserBlockEntity.EXTRA_EXHAUST_CAPACITY_P);
    }

    public long waterMb() {
        return pair(CondenserBlockEntity.EXTRA_WATER_P);
    }

    public long waterCapacityMb() {
        return pair(CondenserBlockEntity.EXTRA_WATER_CAPACITY_P);
    }

    public long cryoMb() {
        return pair(CondenserBlockEntity.EXTRA_CRYO_P);
    }

    public long cryoCapacityMb() {
        return pair(CondenserBlockEntity.EXTRA_CRYO_CAPACITY_P);
    }

    /** Atmosphere factor, permille (0 = cannot condense). */
    public int airFactorPermille() {
        return extraValue(CondenserBlockEntity.EXTRA_AIR_FACTOR);
    }

    public int radiators() {
        return extraValue(CondenserBlockEntity.EXTRA_RADIATORS);
    }

    public int radiatorMbPerTick() {
        return extraValue(CondenserBlockEntity.EXTRA_RADIATOR_RATE);
    }

    /** Cryo coolant used last tick, mB. */
    public int cryoMbPerTick() {
        return extraValue(CondenserBlockEntity.EXTRA_CRYO_USED);
    }

    /** Steam mB per cryo mB. */
    public int steamPerCryoMb() {
        return extraValue(CondenserBlockEntity.EXTRA_STEAM_PER_CRYO);
    }

    /**
     * Both rate getters are paired longs, the same as the tank amounts and capacities.
     */
    public long rateMbPerTick() {
        return pair(CondenserBlockEntity.EXTRA_RATE_P);
    }

    public long possibleMbPerTick() {
        return pair(CondenserBlockEntity.EXTRA_POSSIBLE_P);
    }

    /**
     * Readout, stall cause and sink each come back as a single unconverted int, not a pair.
     */
    public int readout() {
        return extraValue(CondenserBlockEntity.EXTRA_READOUT);
    }

    public int stallCause() {
        return extraValue(CondenserBlockEntity.EXTRA_STALL);
    }

    public int sink() {
        return extraValue(CondenserBlockEntity.EXTRA_SINK);
    }
}
