package za.co.weldedor.neropower.grid;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * <b>Power Monitor</b> menu: the upgrade slots in a two-column grid on the right and the player
 * inventory below. The readout, stall cause and has-source flag are synced as extra data.
 */
public class PowerMonitorMenu extends MachineMenu implements GaugeTailMenu {
    public static final int WIDTH = 248;
    public static final int HEIGHT = 200;

    /** Size of the synced data block on the client. */
    private static final int DATA_SIZE = 10;

    private final GaugeTail gaugeTail;

    public PowerMonitorMenu(int id, Inventory playerInventory) {
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public PowerMonitorMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GridContent.POWER_MONITOR_MENU.get(), id, container, data, 0);
        this.gaugeTail = GaugeTail.of(container);
        addDataSlots(gaugeTail);
        captureStatsTarget(playerInventory);
        // Upgrade slots, two per row.
        int upgradeCount = totalNonPlayer - machineSlots;
        for (int i = 0; i < upgradeCount; i++) {
            addSlot(new MachineMenu.PredicateSlot(this.container, machineSlots + i, 210 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        // The GUI is wider than the docked storage layout, so the inventory sits centred below it.
        int left = 43;
        int top = 118;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, left + col * 18, top + 58));
        }
    }

    public int readout() {
        return extraValue(0);
    }

    public int stallCause() {
        return extraValue(1);
    }

    public boolean hasSource() {
        return extraValue(2) != 0;
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
