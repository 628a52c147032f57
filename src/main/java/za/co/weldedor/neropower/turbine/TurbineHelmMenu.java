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

import static za.co.weldedor.neropower.turbine.TurbineHelmBlockEntity.*;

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
        // The client builds its slots and data from this placeholder, so its container size and
        // data size have to match the server's menu, or slot and data indices stop lining up.
        this(id, inv, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public TurbineHelmMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(TurbineContent.TURBINE_HELM_MENU.get(), id, container, data, MACHINE_SLOTS);
        // The lambda gives 0 when the container is not a helm, as with the client placeholder.
        this.gaugeTail = GaugeTail.of(container,
                be -> be instanceof TurbineHelmBlockEntity helm ? helm.lastOutput() : 0L);
        // The gauge tail's data slots go after the machine data. Data slots are matched by order,
        // so this order has to be the same on client and server.
        addDataSlots(gaugeTail);
        addWideSlots(playerInventory);
    }

    /** The 2x2 upgrade stack plus the player inventory and hotbar. */
    private void addWideSlots(Inventory playerInventory) {
        captureStatsTarget(playerInventory);
        // Every non-player slot past the machine slots is treated as an upgrade slot.
        int upgrades = totalNonPlayer - machineSlots;
        for (int i = 0; i < upgrades; i++) {
            // Two per row. Slot 3 lands in column 1, row 1, at (228, 36).
            addSlot(new PredicateSlot(container, machineSlots + i,
                    UPGRADE_X + (i % 2) * 18, UPGRADE_Y + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory uses indices 9..35 in three rows of nine. The hotbar, indices
                // 0..8, sits 58 pixels down, four below the end of the third row.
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
        // Every check must pass before anything changes. On any failure the click is refused and
        // the helm is left untouched.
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
        // Each packed value takes the slot at index and the one after it, so the constants ending
        // in _P need two slots each.
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    // Synced data layout, by index.
    public int rpm() { return extraValue(EXTRA_RPM); }

    public int tripRpm() { return extraValue(EXTRA_TRIP_RPM); }

    public int warnRpm() { return extraValue(EXTRA_WARN_RPM); }

    public int unstableRpm() { return extraValue(EXTRA_UNSTABLE_RPM); }

    public boolean tripped() { return extraValue(EXTRA_TRIPPED) != 0; }

    public int failureStageCode() { return extraValue(EXTRA_FAILURE_STAGE); }

    public int failureAction() { return extraValue(EXTRA_FAILURE_ACTION); }

    public long steamMb() { return pair(EXTRA_STEAM_P); }

    public long steamCapacityMb() { return pair(EXTRA_STEAM_CAPACITY_P); }

    public long exhaustMb() { return pair(EXTRA_EXHAUST_P); }

    public long exhaustCapacityMb() { return pair(EXTRA_EXHAUST_CAPACITY_P); }

    public long steamUsedMbPerTick() { return pair(EXTRA_STEAM_USED_P); }

    public long flowCapMbPerTick() { return pair(EXTRA_FLOW_CAP_P); }

    public int efficiencyPermille() { return extraValue(EXTRA_EFFICIENCY); }

    public int exhaustFactorPermille() { return extraValue(EXTRA_EXHAUST_FACTOR); }

    public int ventEfficiencyPermille() { return extraValue(EXTRA_VENT_EFFICIENCY); }

    public long outputNePerTick() { return pair(EXTRA_OUTPUT_P); }

    public long coilCeilingNePerTick() { return pair(EXTRA_CEILING_P); }

    public int woundStators() { return extraValue(EXTRA_WOUND_STATORS); }

    public boolean governor() { return extraValue(EXTRA_GOVERNOR) != 0; }

    public int portsInlet() { return extraValue(EXTRA_PORTS_INLET); }

    public int portsExhaust() { return extraValue(EXTRA_PORTS_EXHAUST); }

    public int portsVent() { return extraValue(EXTRA_PORTS_VENT); }

    /** The rotor slice count, clamped to 0..14. */
    public int sliceCount() { return Math.max(0, Math.min(MAX_SLICES, extraValue(EXTRA_SLICE_COUNT))); }

    /** Slice {@code i}'s 3-bit code, packed five to a data slot; 0 when out of range. */
    public int sliceCode(int i) {
        // Out-of-range indices read 0 rather than a neighbouring code.
        if (i < 0 || i >= MAX_SLICES) return 0;
        // Five 3-bit codes fill 15 bits of a slot. For slice 7: slot EXTRA_SLICE_CODES + 1,
        // shifted right by 6, masked to 0..7.
        return (extraValue(EXTRA_SLICE_CODES + i / 5) >> ((i % 5) * 3)) & 0x7;
    }

    /** This tier's flow supply. */
    public int tierFlow(int tier) { return extraValue(EXTRA_TIER_FLOW + Math.max(0, Math.min(2, tier - 1))); }

    /** This tier's efficiency. */
    public int tierEfficiency(int tier) { return extraValue(EXTRA_TIER_EFF + Math.max(0, Math.min(2, tier - 1))); }

    /** This tier's ceiling. */
    public int tierCeiling(int tier) { return extraValue(EXTRA_TIER_CEILING + Math.max(0, Math.min(2, tier - 1))); }

    /** Whether the structure is formed. */
    public boolean formed() { return extraValue(EXTRA_FORMED) != 0; }

    /** The readout badge state (a {@code TurbineReadout} code). */
    public int readout() { return extraValue(EXTRA_READOUT); }

    /** The stall cause code. */
    public int stallCause() { return extraValue(EXTRA_STALL); }
}
