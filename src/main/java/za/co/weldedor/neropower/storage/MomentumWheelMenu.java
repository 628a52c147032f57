/*
 * Defines the momentum wheel's menu, which has no machine slots and carries the wheel's live
 * readings to the screen as integer data slots that typed getters read back. Server and client
 * build it through the same four-argument constructor, so slot and data counts line up on both
 * sides. The gauge tail's data slots are added after the machine data, and upgrade and player
 * slots come last.
 */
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
 * Status, IN/OUT FE-per-tick and losses for a wheel's menu.
 */
public class MomentumWheelMenu extends MachineMenu implements GaugeTailMenu {

    private static final int MACHINE_SLOTS = 0;
    private static final int DATA_SIZE = 14;

    private final GaugeTail gaugeTail;

    /** Client-side constructor used by the menu type factory. */
    public MomentumWheelMenu(int id, Inventory playerInventory) {
        // The client has no block entity, so it gets a fresh 4-slot container and DATA_SIZE blank
        // data slots that the server's sync fills in.
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public MomentumWheelMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(StorageContent.MOMENTUM_WHEEL_MENU.get(), id, container, data, MACHINE_SLOTS);
        // The IO rate ignores the block entity argument and always comes from the storage config.
        this.gaugeTail = GaugeTail.storage(container, be -> StorageConfig.momentumWheelIo());
        addDataSlots(gaugeTail);
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    public int readout() {
        return extraValue(0);
    }

    public int stallCause() {
        return extraValue(1);
    }

    public long inPerTick() {
        // Each data slot holds one int, so a long per-tick rate travels as two halves that join
        // puts back together.
        return GaugeTail.join(extraValue(2), extraValue(3));
    }

    public long outPerTick() {
        return GaugeTail.join(extraValue(4), extraValue(5));
    }

    public int lossPermillePerSecond() {
        return extraValue(6);
    }

    /** Leakage per second, in FE, computed from the live buffer. */
    public long lossPerSecond() {
        // Computed on the client from the synced buffer and permille rate rather than synced
        // itself, so it follows the buffer as it changes.
        return MomentumMath.lossPerSecond(wideEnergyStored(), lossPermillePerSecond());
    }

    /** The configured IO rate, as reported by the gauge tail. */
    public long ioRate() {
        return gaugeExtra();
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
