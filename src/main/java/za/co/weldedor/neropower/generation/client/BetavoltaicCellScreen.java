package za.co.weldedor.neropower.generation.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.generation.BetavoltaicCellMenu;
import za.co.weldedor.neropower.generation.BetavoltaicCore;
import za.co.weldedor.neropower.generation.GenerationReadout;

/**
 * The Betavoltaic Cell's screen: the energy gauge, the Beta Capsule slot with a draining ring
 * around it, a "day X/Y" life line in in-game days, the output line, and the readout.
 */
public class BetavoltaicCellScreen extends PowerMachineScreen<BetavoltaicCellMenu> {

    /** Ticks in one in-game day. */
    private static final long DAY_TICKS = 24000L;

    /* Capsule states as synced by the menu. */
    private static final int CAPSULE_LIVE = BetavoltaicCore.STATE_LIVE;
    private static final int CAPSULE_SPENT = BetavoltaicCore.STATE_SPENT;

    /* ARGB colours. */
    private static final int AMBER = GenerationScreenKit.ENERGY;
    private static final int WHITE = GenerationScreenKit.VALUE;
    private static final int DIM = GenerationScreenKit.SUBTLE;

    /* x, y, w, h */
    private static final int[] E = {8, 20, 10, 46};   // energy
    private static final int[] G1 = {77, 27, 22, 22}; // capsule ring
    private static final int[] L1 = {34, 54, 100, 9}; // "Day x/y"
    private static final int[] R1 = {8, 69, 160, 9};  // output
    private static final int[] S = {8, 80, 160, 9};   // stall / readout

    public BetavoltaicCellScreen(BetavoltaicCellMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BetavoltaicCellMenu.WIDTH, BetavoltaicCellMenu.HEIGHT);
    }

    // The gauge and the rows are drawn by this screen itself.
    protected boolean drawsDefaultGauges() {
        // Returns false so the base screen leaves the gauge to this screen's own layout.
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    @Override
    protected long energyDeliveredPerTick() {
        return menu.outputNePerTick();
    }

    /** 1.0 = fresh capsule, draining to 0.0 as it runs out (linear: the output is flat). */
    private float lifeLeft() {
        long max = menu.capsuleTicksMax();
        // A max of 0 or less (e.g. not yet synced) gives 0 rather than a division by zero. The min
        // caps the ring at full if left exceeds max. Example: 36000 left of 48000 gives 0.75.
        return max <= 0 ? 0 : Math.min(1f, menu.capsuleTicksLeft() / (float) max);
    }

    /** Ticks as whole in-game days, rounded up so a capsule with hours left still shows "1". */
    private long daysOf(long ticks) {
        // Ceiling division. 1 tick gives 1 day, 24000 gives 1, 24001 gives 2, and 0 gives 0.
        return (ticks + DAY_TICKS - 1) / DAY_TICKS;
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos, y = topPos;

        gauge(g, x + E[0], y + E[1], E[2], E[3], menu.energyFraction(), AMBER);

        int state = menu.capsuleState();
        // Only a live capsule shows a partial ring. Spent and empty draw it empty, and the last
        // flag marks the spent look.
        GenerationScreenKit.slotRing(g, x + BetavoltaicCellMenu.SLOT_X, y + BetavoltaicCellMenu.SLOT_Y,
                state == CAPSULE_LIVE ? lifeLeft() : 0f, AMBER, state == CAPSULE_SPENT);

        // "Day x/y" heading, centred under the ring. Spent and empty read as labels instead.
        Component day = dayLine();
        int dw = font.width(day);
        // When the text is wider than the box, the centring offset stays at 0 so it starts at the
        // box's left edge.
        g.text(font, day, x + L1[0] + Math.max(0, (L1[2] - dw) / 2), y + L1[1],
                state == CAPSULE_LIVE ? WHITE : DIM, false);

        g.text(font, GenerationScreenKit.fit(font, outputLine(), R1[2]), x + R1[0], y + R1[1],
                menu.readout() == GenerationReadout.WORK ? WHITE : DIM, false);
        g.text(font, GenerationScreenKit.fit(font, stallText(), S[2]), x + S[0], y + S[1], DIM, false);
    }

    /** "Day x/y" of the capsule's span, or the state word when there's no live life to count. */
    private Component dayLine() {
        return switch (menu.capsuleState()) {
            case CAPSULE_LIVE -> {
                // At least 1, so a capsule shorter than a day still reads "1/1".
                long total = Math.max(1, daysOf(menu.capsuleTicksMax()));
                // Clamped at 0 in case left exceeds max.
                long elapsed = Math.max(0, menu.capsuleTicksMax() - menu.capsuleTicksLeft());
                // The day shown is whole days elapsed plus one, capped at the total. With max
                // 72000 and 30000 left, elapsed is 42000, giving day 2/3. At 0 left it would be 4,
                // so the cap holds it at 3/3.
                yield Component.translatable("gui.neropower.betavoltaic.day", Math.min(total, elapsed / DAY_TICKS + 1), total);
            }
            case CAPSULE_SPENT -> Component.translatable("gui.neropower.betavoltaic.spent");
            default -> Component.translatable("gui.neropower.betavoltaic.none");
        };
    }

    // The output line: what the cell makes, and the days this capsule has left — only a live
    // capsule names a time.
    private Component outputLine() {
        // A capsule that is not live shows 0 days.
        long days = menu.capsuleState() == CAPSULE_LIVE
                ? daysOf(menu.capsuleTicksLeft()) : 0;
        return Component.translatable("gui.neropower.betavoltaic.output",
                GaugeMath.signedRate(menu.outputNePerTick()),
                Component.translatable("gui.neropower.betavoltaic.days", days));
    }

    // Names what the cell is doing: the rate it makes, or why it is stalled.
    private Component stallText() {
        return switch (menu.readout()) {
            case GenerationReadout.WORK ->
                    Component.translatable("gui.neropower.betavoltaic.running", GaugeMath.grouped(menu.outputNePerTick()));
            case GenerationReadout.STALL -> switch (menu.stallCause()) {
                // A no-fuel stall is split by capsule state: spent capsule or empty slot.
                case GenerationReadout.CAUSE_NO_FUEL ->
                        Component.translatable(menu.capsuleState() == CAPSULE_SPENT
                                ? "gui.neropower.betavoltaic.stall.spent" : "gui.neropower.betavoltaic.none");
                // Other causes use the shared stall text keyed by cause.
                default -> Component.translatable("gui.neropower.stall."
                        + GenerationScreenKit.stallKey(menu.stallCause()));
            };
            default -> Component.translatable("gui.neropower.stall.idle");
        };
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // The energy gauge is tested first and ends the tooltip.
        if (over(mx, my, E[0], E[1], E[2], E[3])) {
            energyTooltip(lines);
            return;
        }
        // Slot before ring: an empty slot says where the capsule goes; the ring, day line and
        // output line share the life breakdown.
        Slot capsule = menu.getSlot(0);
        // The ring surrounds the slot, so the slot is tested first and left out of the ring test.
        // A filled slot adds no lines here.
        boolean inSlot = over(mx, my, BetavoltaicCellMenu.SLOT_X, BetavoltaicCellMenu.SLOT_Y, 16, 16);
        if (inSlot && !capsule.hasItem()) {
            lines.add(GaugeTooltips.tr("betavoltaic.slot_empty"));
        } else if ((over(mx, my, G1[0], G1[1], G1[2], G1[3]) && !inSlot)
                || over(mx, my, R1[0], R1[1], R1[2], R1[3])
                || over(mx, my, L1[0], L1[1], L1[2], L1[3])) {
            // The output rate is appended only when hovering the output row.
            lifeTooltip(lines, over(mx, my, R1[0], R1[1], R1[2], R1[3]));
        } else if (over(mx, my, S[0], S[1], S[2], S[3])) {
            // The fix key follows the cause: spent or empty for no fuel, buffer_full for a full
            // buffer, and null for all others.
            String fix = menu.stallCause() == GenerationReadout.CAUSE_NO_FUEL
                    ? (menu.capsuleState() == CAPSULE_SPENT
                    ? "betavoltaic_spent" : "betavoltaic_none")
                    : menu.stallCause() == GenerationReadout.CAUSE_BUFFER_FULL ? "buffer_full" : null;
            GenerationScreenKit.stallTooltip(lines, stallText(), menu.readout(), menu.stallCause(), fix);
        }
    }

    // The life breakdown shared by the ring, day and output rows.
    private void lifeTooltip(List<Component> lines, boolean withOutput) {
        lines.add(GaugeTooltips.tr("betavoltaic.life"));
        if (menu.capsuleState() == CAPSULE_LIVE) {
            // The life fraction is passed in thousandths, e.g. 0.7504 becomes 750.
            lines.add(GaugeTooltips.tr("betavoltaic.life.left", GaugeTooltips.percentOf(Math.round(lifeLeft() * 1000f))));
            lines.add(GaugeTooltips.tr("betavoltaic.life.until", GaugeMath.duration(menu.capsuleTicksLeft())));
        } else {
            lines.add(Component.translatable(menu.capsuleState() == CAPSULE_SPENT
                    ? "gui.neropower.betavoltaic.spent" : "gui.neropower.betavoltaic.none"));
        }
        lines.add(GaugeTooltips.tr("betavoltaic.life.flat"));
        if (withOutput) {
            lines.add(GaugeTooltips.tr("betavoltaic.output", GaugeMath.grouped(menu.outputNePerTick())));
        }
    }
}
