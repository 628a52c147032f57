/*
 * Draws the phased-array emitter's panel each frame from the menu's synced values: a battery bar,
 * a table of linked targets with distance and loss, Up/Down/Unlink buttons and a status line.
 * Clicking a row sets `selected`, an index held only on this screen that the buttons, their
 * enabled state and their tooltips all read. Button clicks are packed with MenuButtons and sent to
 * the server as inventory button clicks, and the screen moves its own selection to match. Drawing,
 * tooltip hit tests and click hit tests share ROWS_X, ROWS_Y, rowHeight and the fixed button
 * boxes, so a layout change must touch all three.
 */
package za.co.weldedor.neropower.beam.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.beam.PhasedArrayEmitterMenu;
import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.grid.client.GridScreenKit;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.storage.client.StorageScreenKit;

/**
 * Phased-array emitter screen. A list of linked targets, each with its distance and the loss
 * on the way there, and Up/Down/Unlink acting on the selected target.
 */
public class PhasedArrayEmitterScreen extends PowerMachineScreen<PhasedArrayEmitterMenu> {

    /** Top-left of the target rows, relative to the panel. */
    private static final int ROWS_X = 24;
    /**
     * The header tooltip box is placed at ROWS_Y - 11, which is y 21, the same line the column
     * headers are drawn on.
     */
    private static final int ROWS_Y = 32;

    /** Selected target row, or -1. */
    private int selected = -1;

    public PhasedArrayEmitterScreen(PhasedArrayEmitterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 222);
    }

    /**
     * The battery bar is drawn by extractReadout instead of the base screen's gauges.
     */
    protected boolean drawsDefaultGauges() { return false; }
    protected boolean drawsDefaultWorkBar() { return false; }

    /** Row height: 20 px when the array holds at most 4 targets, 10 px otherwise. */
    private int rowHeight() {
        // Four 20 px rows fill y 32 to 112, just above the status line at 116; eight 10 px rows
        // take the same 80 px.
        return menu.maxTargets() <= 4 ? 20 : 10;
    }

    /** Handle letter for a target row — A, B, C… */
    private static String handle(int row) {
        // Adds the row to the character code of 'A', so row 0 reads "A" and row 2 reads "C".
        return String.valueOf((char) ('A' + row));
    }

    private int energyPermille() {
        long cap = menu.energyCapacity();
        // A capacity of zero or less reads 0 and avoids dividing by zero; for example, 2,500
        // stored of 10,000 gives 250 permille, and the result never passes 1000.
        return cap <= 0L ? 0 : (int) Math.min(1000L, menu.energyStored() * 1000L / cap);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        int mx = mouseX - x;
        int my = mouseY - y;

        StorageScreenKit.bar(g, x + 8, y + 20, 10, 46, energyPermille(), 0xFFE0B33A); // battery

        g.text(font, Component.translatable("gui.neropower.phased_array.head.target"),
                x + ROWS_X, y + 21, 0xFF8DA0B4, false);
        g.text(font, Component.translatable("gui.neropower.phased_array.head.dist"),
                x + ROWS_X + 42, y + 21, 0xFF8DA0B4, false);
        g.text(font, Component.translatable("gui.neropower.phased_array.head.loss"),
                x + ROWS_X + 80, y + 21, 0xFF8DA0B4, false);

        int count = menu.targetCount();
        // The target list can shrink, for instance after an unlink. Dropping a selection past the
        // end keeps the buttons from acting on a row that no longer exists.
        if (selected >= count) {
            selected = -1;
        }
        int rh = rowHeight();
        for (int i = 0; i < count; i++) {
            int ry = ROWS_Y + i * rh;
            // Centres 8 px text: a 20 px row offsets it by 6, a 10 px row by 1.
            int ty = ry + (rh - 8) / 2; // centre the label in the row
            if (i == selected) {
                GridScreenKit.selectedRow(g, x, y, ROWS_X, ry, 110, rh);
            }
            if (i == menu.servingIndex()) {
                g.text(font, Component.literal(">"), x + ROWS_X + 4, y + ty, 0xFF9B7BFF, false);
            }
            g.text(font, Component.literal(handle(i)), x + ROWS_X + 12, y + ty, 0xFFD6ECFF, false);
            g.text(font, Component.translatable("gui.neropower.phased_array.dist", menu.distance(i)),
                    x + ROWS_X + 42, y + ty, 0xFFD6ECFF, false);
            if (menu.blocked(i)) {
                g.text(font, Component.translatable("gui.neropower.phased_array.blocked"),
                        x + ROWS_X + 80, y + ty, 0xFFE0B33A, false);
            } else {
                // percentOf rounds permille to a whole percent clamped to 0–100, so 125 permille
                // shows "13%".
                g.text(font, Component.literal(GaugeTooltips.percentOf(menu.lossPermille(i)) + "%"),
                        x + ROWS_X + 80, y + ty, 0xFFD6ECFF, false);
            }
        }

        // ── Up/Down/Unlink, acting on the selected row.
        boolean sel = selected >= 0;
        // Enabled flags match the checks in mouseClicked: Up needs a row above the selection, Down
        // needs one below, and Unlink needs only a selection.
        GridScreenKit.button(g, font, x, y, 138, 72, 36, 12,
                Component.translatable("gui.neropower.control.phased_array.up"),
                sel && selected > 0, GridScreenKit.in(mx, my, 138, 72, 36, 12));
        GridScreenKit.button(g, font, x, y, 138, 86, 36, 12,
                Component.translatable("gui.neropower.control.phased_array.down"),
                sel && selected < count - 1, GridScreenKit.in(mx, my, 138, 86, 36, 12));
        GridScreenKit.button(g, font, x, y, 138, 100, 36, 12,
                Component.translatable("gui.neropower.control.phased_array.unlink"),
                sel, GridScreenKit.in(mx, my, 138, 100, 36, 12));

        g.text(font, stall(), x + 8, y + 116, 0xFF8DA0B4, false);
    }

    /** The stall line: serving handle + rate, or the phased-array specific causes. */
    private Component stall() {
        // The two phased-array causes are checked before the generic stall line. The running text
        // shows the signed pass rate and the serving handle, or "-" when nothing is served; a rate
        // of 1234.0 reads "+1.2k".
        int serving = menu.servingIndex();
        Component running = Component.translatable("gui.neropower.phased_array.running",
                GaugeMath.signedRate(menu.passNe()), serving >= 0 ? handle(serving) : "-");
        Component idle = Component.translatable("gui.neropower.phased_array.idle");
        // readout 2 = stalled; cause 11 = no targets, 12 = all targets blocked
        if (menu.readout() == 2 && menu.stallCause() == 11) {
            return Component.translatable("gui.neropower.phased_array.no_targets");
        }
        if (menu.readout() == 2
                && menu.stallCause() == 12) {
            return Component.translatable("gui.neropower.phased_array.all_blocked");
        }
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), idle, running);
    }

    /** Hover tooltips for the battery, the header, the target rows, the buttons and the status line. */
    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        if (GridScreenKit.in(mx, my, 8, 20, 10, 46)) {
            energyTooltip(lines);
            return;
        }
        // Hovering the column headers explains the target list and the array's maximum target
        // count.
        if (GridScreenKit.in(mx, my, ROWS_X, ROWS_Y - 11, 110, 9)) {
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.targets"));
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.targets.line", menu.maxTargets()));
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.targets.link"));
            return;
        }
        int rh = rowHeight();
        for (int i = 0; i < menu.targetCount(); i++) {
            if (!GridScreenKit.in(mx, my, ROWS_X, ROWS_Y + i * rh, 110, rh)) {
                continue;
            }
            long pass = menu.transferPerPass();
            // Energy that reaches the target after loss, using integer division; a pass of 800
            // with 125 permille loss arrives as 800 × 875 / 1000 = 700.
            long arrives = pass * (1000 - menu.lossPermille(i)) / 1000L;
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.target", handle(i)));
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.target.dist", menu.distance(i)));
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.target.loss",
                    GaugeTooltips.percentOf(menu.lossPermille(i)), GaugeMath.grouped(arrives),
                    GaugeMath.grouped(pass)));
            // Order sets precedence: out of range beats blocked, and blocked beats serving, so a
            // blocked serving target still reads as blocked.
            String state = menu.outOfRange(i) ? "out_of_range"
                    : menu.blocked(i) ? "blocked"
                    : i == menu.servingIndex() ? "serving" : "waiting";
            lines.add(Component.translatable("gui.neropower.gauge.phased_array.target." + state));
            return;
        }
        // One 40 px tall box covers all three buttons and their gaps; the panel-relative my then
        // splits it at 86 and 100 into Up, Down and Unlink.
        if (GridScreenKit.in(mx, my, 138, 72, 36, 40)) {
            if (selected < 0) {
                lines.add(Component.translatable("gui.neropower.control.select_first"));
            } else if (my < 86) {
                lines.add(Component.translatable(selected == 0
                        ? "gui.neropower.control.phased_array.first"
                        : "gui.neropower.control.phased_array.up.tip", handle(selected)));
            } else if (my < 100) {
                lines.add(Component.translatable(selected == menu.targetCount() - 1
                        ? "gui.neropower.control.phased_array.last"
                        : "gui.neropower.control.phased_array.down.tip", handle(selected)));
            } else {
                lines.add(Component.translatable("gui.neropower.control.phased_array.unlink.tip", handle(selected)));
            }
        } else if (GridScreenKit.in(mx, my, 8, 116, 160, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stall());
            // stallFix adds the fix text only when the readout is stalled (2) and the cause falls
            // within its key table.
            GaugeTooltips.stallFix(lines, menu.readout(), menu.stallCause());
        }
    }

    /** Send an Up/Down/Unlink button click to the server for the selected target. */
    private void send(int action, int value) {
        // Skips sending when there is no client or game mode.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    MenuButtons.encode(action, value));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mouseX = mouseButtonEvent.x();
        double mouseY = mouseButtonEvent.y();
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;

        int rh = rowHeight();
        int count = menu.targetCount();
        // Click a row to select it; Up/Down/Unlink then act on the selection.
        for (int i = 0; i < count; i++) {
            // Row hits are tested first and consume the click. Rows span x 24 to 134 and the
            // buttons start at 138, so the two never overlap.
            if (GridScreenKit.in(mx, my, ROWS_X, ROWS_Y + i * rh, 110, rh)) {
                selected = i;
                return true;
            }
        }
        if (selected >= 0) {
            if (GridScreenKit.in(mx, my, 138, 72, 36, 12) && selected > 0) {
                // The row and direction share one value: doubling the row leaves the low bit for
                // direction, so row 3 sends 6 to move up and 7 to move down.
                send(PhasedArrayEmitterMenu.ACTION_MOVE, selected * 2); // move the selected row up.
                // The selection follows the moved target at once, before any reply from the
                // server.
                selected--;            // ...and follow it.
                return true;
            }
            if (GridScreenKit.in(mx, my, 138, 86, 36, 12) && selected < count - 1) {
                send(PhasedArrayEmitterMenu.ACTION_MOVE, selected * 2 + 1); // move the selected row down.
                selected++;
                return true;
            }
            if (GridScreenKit.in(mx, my, 138, 100, 36, 12)) {
                send(PhasedArrayEmitterMenu.ACTION_UNLINK, selected); // unlink the selected target.
                // After an unlink, the old index would name the next target, so the selection is
                // cleared.
                selected = -1;
                return true;
            }
        }
        // Clicks outside the rows and buttons, or on a button whose condition fails, go to the
        // base screen.
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }
}
