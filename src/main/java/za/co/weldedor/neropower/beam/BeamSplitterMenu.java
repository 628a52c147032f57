/*
 * Server and client menu for the beam splitter, which lays out the slots, syncs the splitter's
 * state as extra data values and turns button clicks into link changes. The client encodes a share
 * edit with shareButton, and the server decodes it in clickMenuButton. clickMenuButton acts only
 * when the container is a BeamSplitterBlockEntity, the player is a valid ServerPlayer and
 * Protection allows interaction at the block. The accessors read the synced data at fixed offsets:
 * header values first, then three values per link row starting at offset 13.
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
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/** Beam splitter menu: one input slot, up to 8 link rows with shares, and upgrade slots. */
public class BeamSplitterMenu extends MachineMenu implements GaugeTailMenu {

    /**
     * The packet's value is the row to unlink.
     */
    public static final int ACTION_UNLINK = 1;
    /** 10 + row: the packet's value is the share in permille (0–999). */
    public static final int ACTION_SHARE = 10;
    /** 20 + row: full share (1000 permille) for that link. */
    public static final int ACTION_SHARE_FULL = 20;

    public static final int WIDTH = 248;
    public static final int HEIGHT = 222;

    /**
     * The one machine slot is the input, and every other non-player container slot becomes an
     * upgrade slot.
     */
    private static final int MACHINE_SLOTS = 1;
    private static final int DATA_SIZE = 44;

    private final GaugeTail gaugeTail;

    public BeamSplitterMenu(int id, Inventory playerInventory) {
        // Plain five-slot container and zeroed data, so clickMenuButton returns false on this
        // instance because the container is not a BeamSplitterBlockEntity.
        this(id, playerInventory, new SimpleContainer(5), new SimpleContainerData(DATA_SIZE));
    }

    public BeamSplitterMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GridContent.BEAM_SPLITTER_MENU.get(), id, container, data, MACHINE_SLOTS);
        gaugeTail = GaugeTail.of(container,
                be -> be instanceof BeamSplitterBlockEntity s ? s.lastIn() : 0L);
        addDataSlots(gaugeTail);
        addSlot(new PredicateSlot(container, 0, 188, 20));
        addWideSlots(playerInventory);
    }

    private void addWideSlots(Inventory playerInventory) {
        captureStatsTarget(playerInventory);
        // Upgrade slots in two columns right of the input, then the player inventory and hotbar.
        for (int i = 0; i < totalNonPlayer - machineSlots; i++) {
            // Two columns 18 pixels apart; for example, i = 3 lands at x 228, y 36.
            addSlot(new PredicateSlot(container, machineSlots + i, 210 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 sit above the hotbar, which holds indices 0 to 8
                // at y 198.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 43 + col * 18, 140 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 43 + col * 18, 198));
        }
    }

    /** Encode a share change for a link row: exactly 1000 permille goes via ACTION_SHARE_FULL,
     *  anything lower via ACTION_SHARE with the clamped value. */
    public static int shareButton(int row, int permille) {
        // For example, row 2 at 1000 or 1500 clamps to the full value and encodes action 22 with
        // value 0, while row 2 at 450 encodes action 12 with value 450.
        int clamped = MenuButtons.clamp(permille, 0, SplitMath.PERMILLE);
        return clamped >= SplitMath.PERMILLE
                ? MenuButtons.encode(ACTION_SHARE_FULL + row, 0)
                : MenuButtons.encode(ACTION_SHARE + row, clamped);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!(container instanceof BeamSplitterBlockEntity splitter)
                || !stillValid(player) || !(player instanceof ServerPlayer sp)) {
            return false;
        }
        // Interaction is refused unless the splitter sits in a server level and protection allows
        // this player at its position.
        if (!(splitter.getLevel() instanceof ServerLevel level)
                || !Protection.get().mayInteract(sp, level, splitter.getBlockPos())) {
            return false;
        }
        int action = MenuButtons.action(id);
        int value = MenuButtons.value(id);
        if (action == ACTION_UNLINK) {
            splitter.unlink(value);
            return true;
        }
        // The row is the action minus its base, and the value is clamped to 999 again, so a full
        // share can only arrive through ACTION_SHARE_FULL.
        if (action >= ACTION_SHARE && action < ACTION_SHARE + BeamSplitterBlockEntity.ROWS) {
            splitter.setShare(action - ACTION_SHARE, MenuButtons.clamp(value, 0, 999));
            return true;
        }
        if (action >= ACTION_SHARE_FULL && action < ACTION_SHARE_FULL + BeamSplitterBlockEntity.ROWS) {
            splitter.setShare(action - ACTION_SHARE_FULL, SplitMath.PERMILLE);
            return true;
        }
        // Any action outside the three ranges is rejected.
        return false;
    }

    // ---- Accessors -----------------------------------------------------------------------

    public int readout() { return extraValue(0); }
    public int stallCause() { return extraValue(1); }
    /**
     * Clamped so that row loops stay within ROWS, and before any sync the zeroed data reads as one
     * max link and zero links.
     */
    public int maxLinks() { return Math.max(1, Math.min(BeamSplitterBlockEntity.ROWS, extraValue(2))); }
    public int linkCount() { return Math.max(0, Math.min(BeamSplitterBlockEntity.ROWS, extraValue(3))); }
    public int lensLossPermille() { return extraValue(4); }
    public SplitMath.Lens lens() { return SplitMath.Lens.byOrdinal(extraValue(5)); }
    public boolean hasIncoming() { return extraValue(6) != 0; }
    /**
     * The long is rebuilt from two int halves at offsets 7 and 8.
     */
    public long lastIn() { return GaugeTail.join(extraValue(7), extraValue(8)); }

    /** The configured loss for a given lens; NONE reads as 1000. */
    public int configuredLoss(SplitMath.Lens lens) {
        // The lens ordinal picks its loss from the data slot at 8 plus the ordinal.
        return lens == SplitMath.Lens.NONE ? SplitMath.PERMILLE : extraValue(8 + lens.ordinal());
    }

    /** Link row data at 13 + 3*row. */
    public int distance(int row) { return extraValue(13 + 3 * row); }
    public int share(int row) { return extraValue(14 + 3 * row); }
    /**
     * Bit 0 of the row's flags marks it blocked and bit 1 marks it out of range, so a flags value
     * of 3 means both.
     */
    public boolean blocked(int row) { return (extraValue(15 + 3 * row) & 1) != 0; }
    public boolean outOfRange(int row) { return (extraValue(15 + 3 * row) & 2) != 0; }

    /** Sum of the active rows' shares, capped at 1000. */
    public int totalShare() {
        int total = 0;
        // Only the first linkCount rows are summed, so shares of 600 and 700 give 1300, which is
        // then capped to 1000.
        for (int i = 0; i < linkCount(); i++) {
            total += share(i);
        }
        return Math.min(SplitMath.PERMILLE, total);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
