/*
 * Lays out the control computer's slots and turns its button presses into calls on the computer
 * block entity. The upgrade stack fills a two-column grid from the top right, and the player
 * inventory sits below at x 43. clickMenuButton runs each press through three gates: the menu is
 * still valid, the container is a real computer, and Protection allows the player. It then applies
 * the setter and records the operator. The read accessors decode the synced data entries for the
 * screen. Out-of-range signal indexes read as zero.
 */
package za.co.weldedor.neropower.fission;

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
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

import static za.co.weldedor.neropower.fission.ReactorControlComputerBlockEntity.*;

/**
 * Control computer menu: no machine slots, the upgrade stack at the top right and the player
 * inventory at x 43. Buttons: 0–2 heat/fuel/output setpoint (percent), 3 minimum stage, 4 auto-SCRAM
 * off/on, 5 auto-SCRAM point (percent), 6 redstone signal, 7 comparator signal, 8 test. Percent
 * values are stored as permille.
 */
public class ReactorControlComputerMenu extends MachineMenu implements GaugeTailMenu {
    /**
     * The client allocates exactly this many entries, so its indexes have to match the server's
     * base block followed by the computer's own fields.
     */
    private static final int DATA_SIZE = MachineMenu.BASE_DATA + D_COUNT;
    /**
     * Origin of the upgrade grid; slot i sits at column i % 2 and row i / 2, 18 pixels apart.
     */
    public static final int UPGRADE_X = 210;
    public static final int UPGRADE_Y = 18;
    public static final int PLAYER_X = 43;
    /**
     * The three inventory rows sit at y 140, 158 and 176, and the hotbar at 140 + 58 = 198,
     * leaving a 4-pixel gap.
     */
    public static final int PLAYER_Y = 140;

    /**
     * Built from the container and registered as extra data slots, so its values sync alongside
     * the menu's data.
     */
    private final GaugeTail gaugeTail;

    /**
     * The client-side constructor gets a blank four-slot container and an empty data array of the
     * same size, which the server's values fill in.
     */
    public ReactorControlComputerMenu(int id, Inventory inv) {
        this(id, inv, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public ReactorControlComputerMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(FissionContent.REACTOR_CONTROL_COMPUTER_MENU.get(), id, container, data, 0);
        this.gaugeTail = GaugeTail.of(container);
        // Data slots are indexed in the order they are added, so client and server must both
        // register the gauge tail at this point.
        addDataSlots(gaugeTail);
        captureStatsTarget(playerInventory);
        // Only the slots past the machine slots are added here, one per upgrade. For example, i =
        // 3 lands at x 228, y 36.
        for (int i = 0; i < totalNonPlayer - machineSlots; i++) {
            addSlot(new PredicateSlot(container, machineSlots + i, UPGRADE_X + (i % 2) * 18, UPGRADE_Y + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indexes 9 to 35 fill the three rows; indexes 0 to 8 are the
                // hotbar below.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, PLAYER_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, PLAYER_X + col * 18, PLAYER_Y + 58));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the container is the blank SimpleContainer, so this check rejects the
        // press there and only the server applies it.
        if (!stillValid(player) || !(container instanceof ReactorControlComputerBlockEntity rcc)
                || !Protection.mayUse(player, rcc)) {
            return false;
        }
        // The button id carries both the action and its value, which MenuButtons splits apart.
        int value = MenuButtons.value(id);
        switch (MenuButtons.action(id)) {
            // The action number doubles as the signal index. The percent value is multiplied by 10
            // to give permille, so 65 is stored as 650.
            case 0, 1, 2 -> rcc.setThreshold(MenuButtons.action(id), value * 10);
            // The minimum stage is stored as a raw stage code, without scaling.
            case 3 -> rcc.setThreshold(ControlComputerLogic.STAGE, value);
            case 4 -> rcc.setAutoScram(value != 0);
            // Same percent-to-permille scaling as the setpoints: 90 becomes 900.
            case 5 -> rcc.setAutoScramAt(value * 10);
            case 6 -> rcc.setRedstoneSignal(value);
            case 7 -> rcc.setComparatorSignal(value);
            case 8 -> rcc.test();
            // An unknown action changes nothing and leaves the last operator untouched.
            default -> {
                return false;
            }
        }
        // Reached only after a recognised action, so every accepted press records who made it.
        rcc.setLastOperator(player.getUUID());
        return true;
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    public boolean linked() { return extraValue(D_LINKED) != 0; }

    /** Permille for heat, fuel and output; the stage code for 3. */
    public int reading(int s) { return s >= 0 && s < ControlComputerLogic.SIGNALS ? extraValue(D_READING + s) : 0; }

    /**
     * Permille setpoints for signals 0 to 2 and the stage code for signal 3, as written by
     * clickMenuButton.
     */
    public int threshold(int s) { return s >= 0 && s < ControlComputerLogic.SIGNALS ? extraValue(D_THRESHOLD + s) : 0; }

    public int heat() { return reading(ControlComputerLogic.HEAT); }

    public int fuel() { return reading(ControlComputerLogic.FUEL); }

    public int output() { return reading(ControlComputerLogic.OUTPUT); }

    public int stage() { return reading(ControlComputerLogic.STAGE); }

    public boolean autoScram() { return extraValue(D_AUTO) != 0; }

    public int autoScramAt() { return extraValue(D_AUTO_AT); }

    public boolean tripped() { return extraValue(D_TRIPPED) != 0; }

    public int redstoneSignal() { return extraValue(D_REDSTONE); }

    public int comparatorSignal() { return extraValue(D_COMPARATOR); }

    public int redstoneNow() { return extraValue(D_REDSTONE_NOW); }

    public int rods() { return extraValue(D_RODS); }

    public boolean steamMode() { return extraValue(D_STEAM) != 0; }

    /**
     * The rate is a long spread over two int entries, D_RATE and D_RATE + 1, which are joined back
     * together here.
     */
    public long outputRate() { return GaugeTail.join(extraValue(D_RATE), extraValue(D_RATE + 1)); }
}
