package za.co.weldedor.neropower.turbine;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Turbine helm menu. It has no machine slots of its own; the upgrade slots are
 * drawn as a 2x2 stack beside the player inventory.
 * <p>
 * Everything the screen shows reaches it through the synced data slots, each
 * {@code long} packed as two {@code int} data slots.
 */
public class TurbineHelmMenu extends MachineMenu implements GaugeTailMenu {

    /** Menu-button action: reset the controller. */
    public static final int ACTION_RESET = 1;

    private static final int MACHINE_SLOTS = 0;
    private static final int DATA_SIZE = 54;

    /** The upgrade slots along the top-right of the dialog. */
    public static final int UPGRADE_X = 210;
    public static final int UPGRADE_Y = 18;

    /** Top-left of the player inventory. */
    public static final int PLAYER_X = 43;
    public static final int PLAYER_Y = 140;

    /** The gauge tail, synced after the machine data. */
    private final GaugeTail gaugeTail;

    /** Client-side constructor with placeholder container and data. */
    public TurbineHelmMenu(int id, Inventory inv) {
        this(id, inv, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public TurbineHelmMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(TurbineContent.TURBINE_HELM_MENU.get(), id, container, data, MACHINE_SLOTS);
        this.gaugeTail = GaugeTail.of(container,
                be -> be instanceof TurbineHelmBlockEntity helm ? helm.lastOutput() : 0L);
        addDataSlots(gaugeTail);
        addWideSlots(playerInventory);
    }

    /** The 2x2 upgrade stack plus the player inventory and hotbar. */
    private void addWideSlots(Inventory playerInventory) {
        captureStatsTarget(playerInventory);
        int upgrades = totalNonPlayer - machineSlots;
        for (int i = 0; i < upgrades; i++) {
            addSlot(new PredicateSlot(container, machineSlots + i,
                    UPGRADE_X + (i % 2) * 18, UPGRADE_Y + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9,
                        PLAYER_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, PLAYER_X + col * 18, PLAYER_Y + 58));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (MenuButtons.action(id) == ACTION_RESET && stillValid(player)
                && container instanceof TurbineHelmBlockEntity helm && Protection.mayUse(player, helm)) {
            helm.setLastOperator(player.getUUID());
            helm.requestReset();
            return true;
        }
        return false;
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    /** Reads a {@code long} packed as two consecutive {@code int} data slots. */
    private long pair(int index) {
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    // Synced data layout, by index.
    public int rpm() { return extraValue(0); }

    public int tripRpm() { return extraValue(1); }

    public int warnRpm() { return extraValue(2); }

    public int unstableRpm() { return extraValue(3); }

    public boolean tripped() { return extraValue(4) != 0; }

    public int failureStageCode() { return extraValue(5); }

    public int failureAction() { return extraValue(6); }

    public long steamMb() { return pair(7); }

    public long steamCapacityMb() { return pair(9); }

    public long exhaustMb() { return pair(11); }

    public long exhaustCapacityMb() { return pair(13); }

    public long steamUsedMbPerTick() { return pair(15); }

    public long flowCapMbPerTick() { return pair(17); }

    public int efficiencyPermille() { return extraValue(19); }

    public int exhaustFactorPermille() { return extraValue(20); }

    public int ventEfficiencyPermille() { return extraValue(21); }

    public long outputNePerTick() { return pair(22); }

    public long coilCeilingNePerTick() { return pair(24); }

    public int woundStators() { return extraValue(26); }

    public boolean governor() { return extraValue(27) != 0; }

    public int portsInlet() { return extraValue(28); }

    public int portsExhaust() { return extraValue(29); }

    public int portsVent() { return extraValue(30); }

    /** The rotor slice count, clamped to 0..14. */
    public int sliceCount() { return Math.max(0, Math.min(14, extraValue(31))); }

    /** Slice {@code i}'s 3-bit code, packed five to a data slot; 0 when out of range. */
    public int sliceCode(int i) {
        if (i < 0 || i >= 14) return 0;
        return (extraValue(32 + i / 5) >> ((i % 5) * 3)) & 0x7;
    }

    /** This tier's flow supply. */
    public int tierFlow(int tier) { return extraValue(35 + Math.max(0, Math.min(2, tier - 1))); }

    /** This tier's efficiency. */
    public int tierEfficiency(int tier) { return extraValue(38 + Math.max(0, Math.min(2, tier - 1))); }

    /** This tier's ceiling. */
    public int tierCeiling(int tier) { return extraValue(41 + Math.max(0, Math.min(2, tier - 1))); }

    /** Whether the structure is formed. */
    public boolean formed() { return extraValue(44) != 0; }

    /** The readout badge state (a {@code TurbineReadout} code). */
    public int readout() { return extraValue(45); }

    /** The stall cause code. */
    public int stallCause() { return extraValue(46); }
}
