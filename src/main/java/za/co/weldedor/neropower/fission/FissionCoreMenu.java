/*
 * Lays out the Fission Core screen and reads the core's synced values back out for it. On the
 * server the container is the core block entity, with its data. On the client the short
 * constructor builds a plain SimpleContainer and a SimpleContainerData of matching size, so slot
 * and data indices line up on both sides. Machine slots come first, then upgrade slots, then the
 * player's 36 inventory slots. The mode button reaches the block entity only when the container is
 * the core itself. The getters read data entries by the core's D_ indices, and values too wide for
 * one entry are joined from two entries.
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

import static za.co.weldedor.neropower.fission.FissionCoreBlockEntity.*;

/**
 * Fission Core menu: six rod channels, the pallurite input and kindled output beside the breeding
 * bar, three hot-rod outputs, the economizer, the upgrade slots at the edges and the player
 * inventory. Button action 0 sets the requested mode (0 direct, 1 steam).
 */
public class FissionCoreMenu extends MachineMenu implements GaugeTailMenu {
    public static final int ACTION_MODE = 0;
    /**
     * Holds the machine's base data entries followed by the core's D_COUNT entries, and the
     * client-side data is built at exactly this size.
     */
    private static final int DATA_SIZE = MachineMenu.BASE_DATA + D_COUNT;
    /**
     * Holds one x,y pixel pair per machine slot, indexed by slot number; the constructor reads row
     * i for every slot below SLOTS, so SLOTS may not exceed these twelve rows.
     */
    private static final int[][] MACHINE_XY = {
            {76, 18}, {94, 18}, {112, 18}, {76, 36}, {94, 36}, {112, 36},
            {76, 60}, {112, 60}, {134, 18}, {134, 36}, {134, 54}, {152, 54}};
    /**
     * Gives positions for at most four upgrade slots, two at x 8 and two at x 152, above machine
     * slot 11 at (152, 54).
     */
    private static final int[][] UPGRADE_XY = {{8, 18}, {8, 36}, {152, 18}, {152, 36}};
    /**
     * Marks the top of the main inventory grid: its rows sit at y 140, 158 and 176, and the hotbar
     * sits at y 198.
     */
    public static final int PLAYER_Y = 140;

    private final GaugeTail gaugeTail;

    public FissionCoreMenu(int id, Inventory inv) {
        // The four extra container slots are room for the upgrade slots placed below.
        this(id, inv, new SimpleContainer(SLOTS + 4), new SimpleContainerData(DATA_SIZE));
    }

    public FissionCoreMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(FissionContent.FISSION_CORE_MENU.get(), id, container, data, SLOTS);
        this.gaugeTail = GaugeTail.of(container);
        // The gauge tail is built from the same container and registered as extra data slots, so
        // its values sync beside the regular data.
        addDataSlots(gaugeTail);
        captureStatsTarget(playerInventory);
        for (int i = 0; i < SLOTS; i++) {
            // The kindled slot and every slot in the spent range become output slots; every other
            // machine slot is a predicate slot.
            boolean output = i == KINDLED_SLOT || (i >= SPENT_FIRST && i <= SPENT_LAST);
            addSlot(output ? new OutputSlot(container, i, MACHINE_XY[i][0], MACHINE_XY[i][1])
                    : new PredicateSlot(container, i, MACHINE_XY[i][0], MACHINE_XY[i][1]));
        }
        // The loop stops at whichever is smaller, the container slots beyond the machine slots or
        // the four known positions, so any container slot past the fourth gets no slot on the
        // screen.
        for (int i = 0; i < totalNonPlayer - machineSlots && i < UPGRADE_XY.length; i++) {
            addSlot(new PredicateSlot(container, machineSlots + i, UPGRADE_XY[i][0], UPGRADE_XY[i][1]));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices run from 9 to 35; for example, row 1, column 2 is index
                // 20, drawn at (44, 158).
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_Y + row * 18));
            }
        }
        // Hotbar indices 0 to 8 sit four pixels below the last main row, at 176 + 18 + 4 = 198.
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 8 + col * 18, PLAYER_Y + 58));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Refuses other actions, a player who may no longer use the menu, a client-side menu whose
        // container is not the core, and a player that protection blocks.
        if (MenuButtons.action(id) != ACTION_MODE || !stillValid(player)
                || !(container instanceof FissionCoreBlockEntity core) || !Protection.mayUse(player, core)) {
            return false;
        }
        ReactorMode mode = ReactorMode.byCode(MenuButtons.value(id));
        // Steam mode is refused while the core has no linked ports.
        if (mode == ReactorMode.STEAM && core.linkedPorts().isEmpty()) return false;
        // The operator is recorded before the request, even when requestMode then returns false.
        core.setLastOperator(player.getUUID());
        return core.requestMode(mode);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }

    private long pair(int index) {
        // A single data entry holds only an int, so a long value takes the entry at index and the
        // entry at index + 1, combined by GaugeTail.join.
        return GaugeTail.join(extraValue(index), extraValue(index + 1));
    }

    public ReactorMode mode() { return ReactorMode.byCode(extraValue(D_MODE)); }

    public ReactorMode requestedMode() { return ReactorMode.byCode(extraValue(D_REQUESTED)); }

    public long waterMb() { return pair(D_WATER); }

    public long waterCapacityMb() { return pair(D_WATER_CAP); }

    public long steamMb() { return pair(D_STEAM); }

    public long steamCapacityMb() { return pair(D_STEAM_CAP); }

    public int usableRodSlots() { return extraValue(D_USABLE); }

    /**
     * Slots outside 0 to ROD_SLOTS − 1 read as 0 instead of reaching into neighbouring data
     * entries.
     */
    public int rodBurnup(int slot) { return slot >= 0 && slot < ROD_SLOTS ? extraValue(D_BURNUP + slot) : 0; }

    public int breedPermille() { return extraValue(D_BREED); }

    public int blankets() { return extraValue(D_BLANKETS); }

    public int blanketsCounted() { return extraValue(D_BLANKETS_COUNTED); }

    public int blanketsMax() { return extraValue(D_BLANKETS_MAX); }

    public int failureStageCode() { return extraValue(D_STAGE); }

    public int shellSize() { return extraValue(D_SHELL); }

    public int poison() { return extraValue(D_POISON); }

    public int controlRodPermille() { return extraValue(D_CONTROL); }

    public int moderatorPermille() { return extraValue(D_MODERATOR); }

    public int blanketCostPermille() { return extraValue(D_BLANKET_COST); }

    public int readout() { return extraValue(D_READOUT); }

    public int stallCause() { return extraValue(D_STALL); }

    public int scramTicks() { return extraValue(D_SCRAM); }

    /** NE/t in direct mode, steam mB/t in steam mode. */
    public long rate() { return pair(D_RATE); }

    public int steamPorts() { return extraValue(D_PORTS); }

    public boolean cryoFed() { return extraValue(D_CRYO) != 0; }

    public int cryoBandPermille() { return extraValue(D_CRYO_BAND); }
}
