package za.co.weldedor.neropower.storage;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * The SMES controller screen: upgrade slots, the player inventory on a wide layout, and the
 * controller's stats read from the synced data words through the {@link GaugeTail}.
 */
public class SmesMenu extends MachineMenu implements GaugeTailMenu {

    public static final int WIDTH = 248;
    public static final int HEIGHT = 222;

    /** The controller has no machine item slots. */
    private static final int MACHINE_SLOTS   = 0;

    /** Number of synced data words on the client side. */
    private static final int DATA_SIZE = 36;

    private final GaugeTail gaugeTail;

    /**
     * Client constructor.
     */
    public SmesMenu(int id, Inventory playerInventory) {
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    /**
     * Shared constructor. The gauge's extra value is the controller's I/O limit.
     */
    public SmesMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(StorageContent.SMES_CONTROLLER_MENU.get(), id, container, data, MACHINE_SLOTS);
        this.gaugeTail = GaugeTail.storage(container, c -> c instanceof SmesControllerBlockEntity smes
                ? smes.ioLimit() : 0L);
        addDataSlots(gaugeTail);
        addWideSlots(playerInventory);
    }

    /**
     * Upgrade slots in a two-column grid on the right, then the player inventory and hotbar.
     */
    private void addWideSlots(Inventory playerInventory) {
        captureStatsTarget(playerInventory);
        int upgradeCount = totalNonPlayer - machineSlots;
        for (int i = 0; i < upgradeCount; i++) {
            addSlot(new PredicateSlot(container, machineSlots + i, 210 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9,
                        43 + col * 18, 140 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 43 + col * 18, 198));
        }
    }

    /** Joins the data words at {@code index} and {@code index + 1} into one long. */
    private long pair(int index) {
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    /** Formed coil count. */
    public int coils() {
        return extraValue(0);
    }

    /** Capacity per coil. */
    public long capacityPerCoil() {
        return pair(1);
    }

    /** I/O per coil. */
    public long ioPerCoil() {
        return pair(3);
    }

    /** Maximum I/O across all coils. */
    public long maxIo() {
        return pair(5);
    }

    /** Current coolant amount. */
    public long coolant() {
        return pair(7);
    }

    /** Total coolant capacity. */
    public long coolantCapacity() {
        return pair(9);
    }

    /** Coolant per coil. */
    public int coolantPerCoil() {
        return extraValue(11);
    }

    /** Current coil warmth. */
    public int warmth() {
        return extraValue(12);
    }

    /** Warmth at which the warning starts, permille. */
    public int warningPermille() {
        return extraValue(13);
    }

    /** Warmth at which the coils become unstable, permille. */
    public int unstablePermille() {
        return extraValue(14);
    }

    /** Current failure stage. */
    public FailureStage stage() {
        return FailureStage.byCode(extraValue(15));
    }

    /** Remaining lockout ticks. */
    public long lockoutTicks() {
        return pair(16);
    }

    /** Quench blast flag. */
    public boolean quenchBlast() {
        return extraValue(18) != 0;
    }

    /** Energy lost on a quench, permille. */
    public int quenchLossPermille() {
        return extraValue(19);
    }

    /** Lockout ticks after a quench. */
    public long quenchLockoutTicks() {
        return pair(20);
    }

    /** Whole-SMES flow in per tick. */
    public long inPerTick() {
        return pair(22);
    }

    /** Whole-SMES flow out per tick. */
    public long outPerTick() {
        return pair(24);
    }

    /** True when the multiblock is assembled. */
    public boolean formed() {
        return extraValue(26) != 0;
    }

    /**
     * The controller readout, one of StorageBlockEntity's READOUT_* codes.
     */
    public int readout() {
        return extraValue(27);
    }

    /**
     * The stall cause, one of StorageBlockEntity's STALL_* codes.
     */
    public int stallCause() {
        return extraValue(28);
    }

    /** The controller's I/O limit, carried by the gauge tail. */
    public long ioLimit() {
        return gaugeExtra();
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
