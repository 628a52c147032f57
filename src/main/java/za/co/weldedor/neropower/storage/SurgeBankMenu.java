package za.co.weldedor.neropower.storage;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Server menu for the Surge Bank: one charge slot and a {@link GaugeTail} for the
 * energy ring plus the I/O limiter.
 */
public class SurgeBankMenu extends MachineMenu implements GaugeTailMenu {
    private static final int MACHINE_SLOTS = 1;
    private final GaugeTail gaugeTail;

    public SurgeBankMenu(int id, Inventory playerInventory) {
        // These sizes must match the server's container and data, because slots and synced values
        // are paired by index.
        this(id, playerInventory, new SimpleContainer(MACHINE_SLOTS + 4), new SimpleContainerData(15));
    }

    public SurgeBankMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(StorageContent.SURGE_BANK_MENU.get(), id, container, data, MACHINE_SLOTS);
        gaugeTail = GaugeTail.storage(container, be -> StorageConfig.surgeBankIo());
        // Data slots sync in registration order. Both constructors end here, so client and server
        // register them the same way.
        addDataSlots(gaugeTail);
        addSlot(new MachineMenu.PredicateSlot(container, ChargeSlot.SLOT, 116, 20));
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    public long ioRate() {
        return gaugeExtra();
    }

    /** Readout state synced in extra value 0. */
    public int readout() {
        return extraValue(0);
    }

    /** Stall cause synced in extra value 1. */
    public int stallCause() {
        return extraValue(1);
    }

    public long inPerTick() {
        // Each rate travels as two synced ints and is rejoined into a long. Values 2 and 3 carry
        // the inflow and 4 and 5 the outflow.
        return GaugeTail.join(extraValue(2), extraValue(3));
    }

    public long outPerTick() {
        return GaugeTail.join(extraValue(4), extraValue(5));
    }

    /** Whether the bank is pooled. */
    public boolean pooled() {
        // Any nonzero value counts as pooled.
        return extraValue(6) != 0;
    }

    /** Member count synced in extra value 7. */
    public int bankMembers() {
        return extraValue(7);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
