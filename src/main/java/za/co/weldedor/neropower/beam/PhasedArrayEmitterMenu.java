/*
 * Builds the screen menu for the phased-array emitter. On the server it wraps the block entity and
 * its synced data; on the client it starts from an empty container and data array that the
 * server's sync fills. The accessors decode those integers using the layout extraData writes. A
 * gauge tail slot set carries the last-pass amount. Button clicks move or unlink rows, but only
 * after checks that they come from a server player allowed to interact with the block.
 */
package za.co.weldedor.neropower.beam;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/** Phased-array emitter menu: upgrade slots, the readout and the target row list. */
public class PhasedArrayEmitterMenu extends MachineMenu implements GaugeTailMenu {

    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UNLINK = 2;

    /**
     * Size of the client-side data store; the row accessors read up to index 11 + 3*7 = 32 for
     * eight rows.
     */
    private static final int DATA_SIZE = 40;

    private final GaugeTail gaugeTail;

    public PhasedArrayEmitterMenu(int id, Inventory playerInventory) {
        // Client constructor: an empty four-slot container and a blank data array, both filled by
        // server sync.
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public PhasedArrayEmitterMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GridContent.PHASED_ARRAY_EMITTER_MENU.get(), id, container, data, 0);
        // The gauge tail reads lastPassNe when the container is the emitter entity and 0
        // otherwise.
        gaugeTail = GaugeTail.of(container,
                be -> be instanceof PhasedArrayEmitterBlockEntity e ? e.lastPassNe() : 0L);
        addDataSlots(gaugeTail);
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 140);
    }

    /** Move a row up/down, or unlink it. For a move the value packs row*2+(up?0:1). */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Acts only when the container is the emitter entity, the menu is still valid for the
        // player and the player is a server player. The protection check then decides whether this
        // player may change the block.
        if (!(container instanceof PhasedArrayEmitterBlockEntity emitter)
                || !stillValid(player) || !(player instanceof ServerPlayer sp)) {
            return false;
        }
        if (!(emitter.getLevel() instanceof ServerLevel level)
                || !Protection.get().mayInteract(sp, level, emitter.getBlockPos())) {
            return false;
        }
        int action = MenuButtons.action(id);
        int value = MenuButtons.value(id);
        // For a move, value 5 means row 5/2 = 2 and 5 % 2 = 1, which is down; value 4 moves row 2
        // up. Unknown actions return false.
        switch (action) {
            case ACTION_MOVE -> emitter.move(value / 2, value % 2 == 0);
            case ACTION_UNLINK -> emitter.unlink(value);
            default -> { return false; }
        }
        return true;
    }

    // ---- Accessors -----------------------------------------------------------------------

    public int readout() { return extraValue(0); }
    public int stallCause() { return extraValue(1); }
    /**
     * The synced counts are clamped to 0..ROWS, with the maximum kept at least 1, before the
     * screen uses them.
     */
    public int maxTargets() { return Math.max(1, Math.min(PhasedArrayEmitterBlockEntity.ROWS, extraValue(2))); }
    public int targetCount() { return Math.max(0, Math.min(PhasedArrayEmitterBlockEntity.ROWS, extraValue(3))); }
    /** 0-based serving row, or -1. */
    public int servingIndex() { return extraValue(4) - 1; }
    /**
     * Each long is rebuilt from the high and low ints the entity split it into.
     */
    public long passNe() { return GaugeTail.join(extraValue(5), extraValue(6)); }
    public long transferPerPass() { return GaugeTail.join(extraValue(7), extraValue(8)); }

    /** Row data at 9 + 3*row. */
    public int distance(int i) { return extraValue(9 + 3 * i); }
    public int lossPermille(int i) { return extraValue(10 + 3 * i); }
    /**
     * Bit 0 is blocked and bit 1 out of range, as record packs them.
     */
    public boolean blocked(int i) { return (extraValue(11 + 3 * i) & 1) != 0; }
    public boolean outOfRange(int i) { return (extraValue(11 + 3 * i) & 2) != 0; }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
