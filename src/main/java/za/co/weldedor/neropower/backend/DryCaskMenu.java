/*
 * Lays out the Dry Cask screen as a 3×9 grid of storage slots, four upgrade slots and the player
 * inventory. It also gives typed access to the cask's synced data. The server constructor wraps
 * the block entity's container and data, while the registry constructor builds a 31-slot
 * SimpleContainer and 16 data entries that the synced values fill. Each getter reads one
 * DryCaskBlockEntity D_ index through extraValue, so those indices must stay aligned. The gauge
 * tail is added as extra data slots carrying the radioactive slot count.
 */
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

/**
 * Menu for the Dry Cask: a 27-slot grid up top, upgrade slots, and the player inventory below.
 */
public class DryCaskMenu extends MachineMenu implements GaugeTailMenu {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 222;

    public static final int GRID_X = 8;
    public static final int GRID_Y = 20;
    public static final int UPGRADE_X = 98, UPGRADE_Y = 78;
    private static final int DATA_SIZE = 16;

    private final GaugeTail gaugeTail;

    /** Client-side: argument-less ctor for the menu registry. */
    public DryCaskMenu(int id, Inventory playerInventory) {
        this(id, playerInventory, new SimpleContainer(31), new SimpleContainerData(DATA_SIZE));
    }

    /** Server-side: backed by the block entity. */
    public DryCaskMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(BackEndContent.DRY_CASK_MENU.get(), id, container, data, CaskMath.CASK_SLOTS);
        // The lambda gives the cask's radioactive slot count, and gives 0 for anything that is not
        // a DryCaskBlockEntity.
        this.gaugeTail = GaugeTail.of(container, be ->
                be instanceof DryCaskBlockEntity cask ? cask.radioactiveSlots() : 0L);
        // Adding the tail as data slots is what carries its value to the client menu.
        addDataSlots(gaugeTail);

        // Storage grid: 3 rows of 9.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Slot index is col + row × 9 at an 18-pixel pitch; for example, row 1, column 2
                // is slot 11 at x 44, y 38.
                addSlot(new PredicateSlot(container, col + row * 9,
                        GRID_X + col * 18, GRID_Y + row * 18));
            }
        }

        // Four upgrade slots, then the player inventory at y=140.
        addUpgradeAndPlayerSlots(playerInventory, UPGRADE_X, UPGRADE_Y, 4, 140);
    }

    public int occupied() {
        return extraValue(DryCaskBlockEntity.D_OCCUPIED);
    }

    public int shieldedFaces() {
        return extraValue(DryCaskBlockEntity.D_SHIELDED);
    }

    public boolean leaking() {
        return extraValue(DryCaskBlockEntity.D_LEAKING) != 0;
    }

    public int traceHeat() {
        return extraValue(DryCaskBlockEntity.D_TRACE);
    }

    public int heatInterval() {
        return extraValue(DryCaskBlockEntity.D_INTERVAL);
    }

    public boolean radiationOn() {
        return extraValue(DryCaskBlockEntity.D_RADIATION_ON) != 0;
    }

    public int readout() {
        return extraValue(DryCaskBlockEntity.D_READOUT);
    }

    public int stallCause() {
        return extraValue(DryCaskBlockEntity.D_STALL);
    }

    public int radioactive() {
        return extraValue(DryCaskBlockEntity.D_RADIOACTIVE);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
