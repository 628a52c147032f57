/*
 * Client screen for the reactor control computer. It draws one row per signal, each with a live
 * bar, a setpoint marker, a limit label and an on/off chip showing the comparator level. Below the
 * rows come the auto-SCRAM checkbox and slider, the redstone and comparator signal pickers, a test
 * button and a status line. Every value shown is read from the menu on each frame, and the screen
 * keeps no state of its own. Clicks are turned into panel-relative coordinates, matched against
 * the same layout constants the drawing uses, and sent to the server as encoded menu button
 * actions.
 */
package za.co.weldedor.neropower.fission.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.fission.ControlComputerLogic;
import za.co.weldedor.neropower.fission.ReactorControlComputerMenu;
import za.co.weldedor.neropower.menu.MenuButtons;

public class ReactorControlComputerScreen
        extends PowerMachineScreen<ReactorControlComputerMenu> {

    /**
     * Opaque ARGB palette shared by the bars, chips, buttons and text; AUTO also marks a tripped
     * SCRAM in the checkbox label and the status line.
     */
    private static final int LABEL = 0xFFD6ECFF;
    private static final int SUBTLE = 0xFF8DA0B4;
    private static final int EDGE = 0xFF05080D;
    private static final int TROUGH = 0xFF0B1119;
    private static final int DIVIDER = 0xFF2A3542;
    private static final int BUTTON = 0xFF1B232E;
    private static final int CHIP_ON = 0xFFE0B33A;
    private static final int AUTO = 0xFFFF5438;

    /** Bar colors for heat, fuel, output and stage. */
    private static final int[] SIGNAL_COLORS = {
            0xFFE0543A, 0xFFE0B33A, 0xFF55C2F0, 0xFF3CB043};

    /**
     * One color per stage cell, indexed by cell 0 to 3; a cell is lit when the stage reading is at
     * least its index.
     */
    private static final int[] STAGE_COLORS = {
            0xFF3CB043, 0xFFE0B33A, 0xFFFF5438, 0xFFFF3824};

    /**
     * Translation suffixes indexed by signal code; the fifth entry, off, is reachable through the
     * redstone picker, which cycles over five values, while the comparator picker cycles over
     * four.
     */
    private static final String[] SIGNAL_KEYS = {
            "heat", "fuel", "output", "stage", "off"};

    /**
     * Row s sits at ROW_Y + s * ROW_STRIDE, so row 2 starts 46 pixels below the panel top; the
     * value, limit and chip columns are placed at fixed offsets past the bar's right end at BAR_X
     * + BAR_W.
     */
    private static final int ROW_Y = 22;
    private static final int ROW_STRIDE = 12;
    private static final int BAR_X = 40;
    private static final int BAR_W = 90;

    /** Controls below the signal rows. */
    private static final int CB_X = 8, CB_Y = 70;
    /**
     * The slider track spans SL_W pixels and maps the auto-SCRAM point from 50% at its left end to
     * 100% at its right.
     */
    private static final int SL_X = 88, SL_Y = 72, SL_W = 80;
    private static final int CY1_Y = 83;
    /**
     * CY_X and CY_W are shared by both picker buttons, and the test button sits on the second
     * picker's row.
     */
    private static final int CY2_Y = 97, CY_X = 72, CY_W = 56;
    private static final int B1_X = 146, B1_W = 60;
    private static final int S_Y = 116;

    public ReactorControlComputerScreen(ReactorControlComputerMenu menu,
                                        Inventory playerInventory, Component title) {
        // Fixed 248 by 222 panel size passed to the base screen.
        super(menu, playerInventory, title, 248, 222);
        this.inventoryLabelX = 43;
    }

    /**
     * The readout draws its own bars, so the base screen's default gauges and work bar are
     * switched off.
     */
    @Override
    protected boolean drawsDefaultGauges() {
        return false;
    }

    @Override
    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /**
     * Panel-relative position handed to the base screen through this hook, right of the chip
     * column, which ends at x 206.
     */
    @Override
    protected int presetX() {
        return 210;
    }

    @Override
    protected int presetY() {
        return 56;
    }

    /**
     * Clamps the code into 0..ControlComputerLogic.OFF before indexing SIGNAL_KEYS, so an
     * out-of-range code shows the first or the OFF entry instead of throwing.
     */
    private static Component signalName(int signal) {
        return Component.translatable(
                "gui.neropower.control_computer.signal."
                        + SIGNAL_KEYS[Math.max(0, Math.min(ControlComputerLogic.OFF, signal))]);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX,
                               int mouseY, float partialTick) {
        // Drawing uses absolute screen positions; the click and tooltip code uses the same
        // constants without leftPos and topPos.
        int x = leftPos, y = topPos;
        boolean linked = menu.linked();

        for (int s = 0; s < ControlComputerLogic.SIGNALS; s++) {
            int ry = y + ROW_Y + s * ROW_STRIDE;
            g.text(font, signalName(s), x + CB_X, ry, LABEL, false);

            // Heat, fuel and output values are per-mille and scaled by 1000, while the stage row
            // uses codes 0 to 3 scaled by 3. For example, a reading of 734 fills round(90 * 0.734)
            // = 66 pixels and prints 73%.
            int reading = menu.reading(s);
            int threshold = menu.threshold(s);
            boolean stageRow = s == ControlComputerLogic.STAGE;
            float frac = stageRow
                    ? reading / 3f : reading / 1000f;
            float tfrac = stageRow
                    ? threshold / 3f : threshold / 1000f;

            // Bar trough. Stage is a discrete 4-cell gauge.
            int bx = x + BAR_X;
            g.fill(bx - 1, ry, bx + BAR_W + 1, ry + 9, EDGE);
            g.fill(bx, ry + 1, bx + BAR_W, ry + 8, TROUGH);
            // Four 21-pixel cells at 23-pixel steps fill the 90-pixel bar exactly, since the last
            // cell ends at 69 + 21 = 90; when unlinked, every cell stays DIVIDER.
            if (stageRow) {
                for (int st = 0; st < 4; st++) {
                    int cx = bx + st * 23;
                    g.fill(cx, ry + 2, cx + 21, ry + 7,
                            linked && st <= reading
                                    ? STAGE_COLORS[st] : DIVIDER);
                }
            } else if (linked) {
                // Clamped so an out-of-range reading cannot draw past the trough; a zero width
                // skips the fill.
                int w = Math.round(BAR_W
                        * Math.max(0f, Math.min(1f, frac)));
                if (w > 0) {
                    g.fill(bx, ry + 1, bx + w, ry + 8,
                            SIGNAL_COLORS[s]);
                }
            }

            // Setpoint marker.
            int mx = bx + Math.round((BAR_W - 4)
                    * Math.max(0f, Math.min(1f, tfrac)));
            // The marker is 4 pixels wide, so its offset is scaled over BAR_W - 4 = 86 to keep it
            // inside the bar at 100%; unlike the fill, it is drawn even when unlinked.
            g.fill(mx, ry - 1, mx + 4, ry + 9, LABEL);

            // Live value, then the setpoint it is judged against.
            Component now = !linked ? Component.literal("--")
                    : (stageRow
                    ? Component.translatable(
                            "gui.neropower.control_computer.stage_short."
                                    + reading)
                    : Component.literal(reading / 10 + "%"));
            g.text(font, now, x + BAR_X + BAR_W + 4, ry, LABEL, false);

            // Fuel's limit is labelled at_most and every other row's at_least, matching the fuel
            // tooltip's on_at_most; stage limits name a stage code instead of a percentage.
            Component limit = stageRow
                    ? Component.translatable(
                            "gui.neropower.control_computer.at_least",
                    Component.translatable(
                            "gui.neropower.control_computer.stage_short."
                                    + threshold))
                    : Component.translatable(s == ControlComputerLogic.FUEL
                            ? "gui.neropower.control_computer.at_most"
                            : "gui.neropower.control_computer.at_least",
                    (threshold / 10) + "%");
            g.text(font, limit, x + BAR_X + BAR_W + 32, ry, SUBTLE,
                    false);

            // Whether the signal is on, and its comparator level.
            boolean on = linked && ControlComputerLogic.on(s,
                    menu.heat(), menu.fuel(), menu.output(),
                    menu.stage(), threshold);
            // The chip state and level are computed locally from the menu's raw heat, fuel, output
            // and stage through ControlComputerLogic, and fall back to off and 0 when unlinked.
            int level = linked
                    ? ControlComputerLogic.comparator(s, menu.heat(),
                            menu.fuel(), menu.output(), menu.stage())
                    : 0;
            // The chip column starts 64 pixels past the bar; an off chip is drawn as a hollow
            // outline and an on chip as a solid CHIP_ON block with EDGE-colored text.
            int cx = x + BAR_X + BAR_W + 64;
            g.fill(cx, ry - 1, cx + 12, ry + 10,
                    on ? CHIP_ON : DIVIDER);
            if (!on) {
                g.fill(cx + 1, ry, cx + 11, ry + 9, TROUGH);
            }
            Component lv = Component.literal(Integer.toString(level));
            g.text(font, lv, cx + (12 - font.width(lv)) / 2 + 1,
                    ry + 1, on ? EDGE : LABEL, false);
        }

        boolean auto = menu.autoScram();
        // Auto-SCRAM checkbox + threshold slider.
        g.fill(x + CB_X, y + CB_Y, x + CB_X + 10, y + CB_Y + 10,
                SUBTLE);
        g.fill(x + CB_X + 1, y + CB_Y + 1, x + CB_X + 9,
                y + CB_Y + 9, TROUGH);
        if (auto) {
            g.fill(x + CB_X + 2, y + CB_Y + 2, x + CB_X + 8,
                    y + CB_Y + 8, LABEL);
        }
        g.text(font, Component.translatable(
                        "gui.neropower.control_computer.auto_scram"),
                x + CB_X + 12, y + CB_Y + 1,
                menu.tripped() ? AUTO : LABEL, false);
        int st = menu.autoScramAt();
        // The slider covers 500 to 1000 per-mille, the same 50% to 100% range handleClick sends. A
        // value of 750 gives tf 0.5, a 40-pixel fill and the handle at round(76 * 0.5) = 38.
        float tf = (st - 500) / 500f;
        g.fill(x + SL_X - 1, y + SL_Y - 1,
                x + SL_X + SL_W + 1, y + SL_Y + 7, EDGE);
        g.fill(x + SL_X, y + SL_Y, x + SL_X + SL_W,
                y + SL_Y + 6, TROUGH);
        int fillW = Math.round(SL_W * tf);
        if (fillW > 0) {
            g.fill(x + SL_X, y + SL_Y, x + SL_X + fillW,
                    y + SL_Y + 6, auto ? AUTO : DIVIDER);
        }
        int hx = x + SL_X + Math.round((SL_W - 4) * tf);
        g.fill(hx, y + SL_Y - 2, hx + 4, y + SL_Y + 8,
                auto ? LABEL : SUBTLE);
        g.text(font, Component.translatable(
                "gui.neropower.control_computer.at", st / 10),
                x + SL_X + SL_W + 4, y + CB_Y + 1,
                auto ? LABEL : SUBTLE, false);

        // Redstone and comparator signal pickers.
        g.text(font, Component.translatable(
                        "gui.neropower.control_computer.redstone"),
                x + CB_X, y + CY1_Y + 2, LABEL, false);
        // Picker labels are wrapped in single angle quotes to show they cycle; a left click steps
        // forward and a right click steps back.
        extractButton(g, x + CY_X, y + CY1_Y, CY_W,
                Component.literal("\u2039 ").append(signalName(menu.redstoneSignal()))
                        .append(" \u203a"));
        // Current redstone value from the menu, drawn in CHIP_ON whenever it is above zero.
        g.text(font, Component.translatable(
                        "gui.neropower.control_computer.now",
                menu.redstoneNow()),
                x + BAR_X + BAR_W + 4, y + CY1_Y + 2,
                menu.redstoneNow() > 0 ? CHIP_ON : SUBTLE, false);

        g.text(font, Component.translatable(
                        "gui.neropower.control_computer.comparator"),
                x + CB_X, y + CY2_Y + 2, LABEL, false);
        extractButton(g, x + CY_X, y + CY2_Y, CY_W,
                Component.literal("\u2039 ").append(signalName(menu.comparatorSignal()))
                        .append(" \u203a"));
        extractButton(g, x + B1_X, y + CY2_Y, B1_W,
                Component.translatable(
                        "gui.neropower.control_computer.test"));

        // Stall line.
        g.text(font, stallLine(), x + CB_X, y + S_Y,
                !linked ? SUBTLE
                : (menu.tripped() ? AUTO : LABEL), false);
    }

    /**
     * Priority is unlinked first, then tripped, then running with the current stage's name; the
     * status color in extractReadout follows the same order.
     */
    private Component stallLine() {
        if (!menu.linked()) {
            return Component.translatable(
                    "gui.neropower.stall.control_computer.unlinked");
        }
        if (menu.tripped()) {
            return Component.translatable(
                    "gui.neropower.stall.control_computer.tripped");
        }
        return Component.translatable(
                "gui.neropower.control_computer.running",
                Component.translatable(FailureStage.byCode(menu.stage())
                        .translationKey()));
    }

    /** A small recessed push button. */
    private void extractButton(GuiGraphicsExtractor g, int bx, int by,
                            int w, Component label) {
        // Draws a 1-pixel EDGE frame around a 12-pixel-high face; a label too wide to center is
        // pinned 2 pixels from the left edge.
        g.fill(bx - 1, by - 1, bx + w + 1, by + 13, EDGE);
        g.fill(bx, by, bx + w, by + 12, BUTTON);
        int tw = font.width(label);
        g.text(font, label,
                bx + Math.max(2, (w - tw) / 2), by + 2, LABEL, false);
    }

    private static boolean inRect(int mx, int my, int x, int y, int w,
                                  int h) {
        // Half-open test: the right and bottom edges are outside, so adjacent rectangles never
        // both match on a shared edge.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx,
                                  int my) {
        // Rectangles are panel-relative, the same space handleClick uses. Each row's hover band is
        // 12 high, starts one pixel above the row and is 200 wide, covering the bar, value, limit
        // and chip; the first matching row wins and ends the tooltip.
        for (int s = 0; s < ControlComputerLogic.SIGNALS; s++) {
            if (inRect(mx, my, CB_X, ROW_Y + s * ROW_STRIDE - 1, 200,
                    12)) {
                rowTooltip(lines, s);
                return;
            }
        }
        if (inRect(mx, my, CB_X, CB_Y, 76, 10)) {
            lines.add(GaugeTooltips.tr(
                    "control_computer.auto_scram_tip",
                    menu.autoScram()
                            ? Component.translatable("options.on")
                            : Component.translatable("options.off")));
        } else if (inRect(mx, my, SL_X, CB_Y, SL_W + 40, 10)) {
            lines.add(GaugeTooltips.tr(
                    "control_computer.auto_scram_at_tip"));
        } else if (inRect(mx, my, CY_X, CY1_Y, CY_W, 12)
                || inRect(mx, my, 134, CY1_Y, 72, 12)) {
            // This branch also matches the now readout at x 134, which is BAR_X + BAR_W + 4.
            lines.add(GaugeTooltips.tr(
                    "control_computer.redstone_tip",
                    signalName(menu.redstoneSignal())));
            lines.add(GaugeTooltips.tr(
                    "control_computer.redstone_now",
                    menu.redstoneNow()));
        } else if (inRect(mx, my, CY_X, CY2_Y, CY_W, 12)) {
            lines.add(GaugeTooltips.tr(
                    "control_computer.comparator_tip",
                    signalName(menu.comparatorSignal())));
        } else if (inRect(mx, my, B1_X, CY2_Y, B1_W, 12)) {
            lines.add(GaugeTooltips.tr(
                    "control_computer.test_tip"));
        } else if (inRect(mx, my, CB_X, S_Y - 1, 200, 10)) {
            // The status tooltip repeats the stall line and adds a hint only for the unlinked or
            // tripped states; a running reactor gets no hint.
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stallLine());
            if (!menu.linked()) {
                lines.add(Component.translatable(
                        "gui.neropower.stall.fix"
                                + ".control_computer_unlinked"));
            } else if (menu.tripped()) {
                lines.add(Component.translatable(
                        "gui.neropower.stall.fix"
                                + ".control_computer_tripped"));
            }
        }
    }

    /**
     * Builds a row tooltip as heading, current value and on-condition, then the shared comparator
     * level and slider hint. The level is computed the same way as the chip, and the default
     * branch handles the stage row by turning codes into FailureStage names.
     */
    private void rowTooltip(List<Component> lines, int s) {
        boolean linked = menu.linked();
        int reading = menu.reading(s);
        int threshold = menu.threshold(s);
        int level = linked
                ? ControlComputerLogic.comparator(s, menu.heat(),
                        menu.fuel(), menu.output(), menu.stage())
                : 0;
        switch (s) {
            case ControlComputerLogic.HEAT -> {
                lines.add(GaugeTooltips.tr("control_computer.heat"));
                lines.add(GaugeTooltips.tr(
                        "control_computer.heat_value",
                        GaugeTooltips.percentOf(reading)));
                lines.add(GaugeTooltips.tr(
                        "control_computer.on_at_least",
                        GaugeTooltips.percentOf(threshold)));
            }
            case ControlComputerLogic.FUEL -> {
                lines.add(GaugeTooltips.tr("control_computer.fuel"));
                lines.add(GaugeTooltips.tr(
                        "control_computer.fuel_value",
                        GaugeTooltips.percentOf(reading),
                        menu.rods()));
                lines.add(GaugeTooltips.tr(
                        "control_computer.on_at_most",
                        GaugeTooltips.percentOf(threshold)));
            }
            case ControlComputerLogic.OUTPUT -> {
                lines.add(GaugeTooltips.tr("control_computer.output"));
                lines.add(GaugeTooltips.tr(
                        menu.steamMode()
                                ? "control_computer.output_steam"
                                : "control_computer.output_ne",
                        menu.outputRate()));
                lines.add(GaugeTooltips.tr(
                        "control_computer.output_value",
                        GaugeTooltips.percentOf(reading)));
                lines.add(GaugeTooltips.tr(
                        "control_computer.on_at_least",
                        GaugeTooltips.percentOf(threshold)));
            }
            default -> {
                lines.add(GaugeTooltips.tr("control_computer.stage"));
                lines.add(Component.translatable(
                        FailureStage.byCode(reading).translationKey()));
                lines.add(GaugeTooltips.tr(
                        "control_computer.stage_on",
                        Component.translatable(
                                FailureStage.byCode(threshold)
                                        .translationKey())));
            }
        }
        lines.add(GaugeTooltips.tr("control_computer.level_now", level));
        lines.add(GaugeTooltips.tr("control_computer.slider_tip"));
    }

    /**
     * Packs action and value into one button id with MenuButtons.encode and sends it as a
     * container button click; it does nothing while the client has no game mode.
     */
    private void send(int action, int value) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(
                    menu.containerId,
                    MenuButtons.encode(action, value));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mouseX = mouseButtonEvent.x();
        double mouseY = mouseButtonEvent.y();
        int button = mouseButtonEvent.button();
        // Converts to panel-relative integers first, so the screen's own controls take the click
        // before the base screen gets it.
        if (this.handleClick((int) mouseX - leftPos, (int) mouseY - topPos, button)) {
            return true;
        }
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }

    private boolean handleClick(int mx, int my, int button) {
        // Any mouse button triggers the controls; only button 1, the right button, changes
        // direction on the pickers.
        boolean back = button == 1; // right click steps backward

        // A bar: a click sets the setpoint.
        for (int s = 0; s < ControlComputerLogic.SIGNALS; s++) {
            int ry = ROW_Y + s * ROW_STRIDE;
            if (inRect(mx, my, BAR_X - 2, ry - 1, BAR_W + 4, 12)) {
                // Fraction across the bar, clamped because the hit area extends 2 pixels past each
                // end.
                float f = Math.max(0f, Math.min(1f,
                        (mx - BAR_X) / (float) BAR_W));
                if (s == ControlComputerLogic.STAGE) {
                    // Stage setpoints send 1 to 3: a click at BAR_X + 45 gives f 0.5, (int) 1.5 =
                    // 1, and value 2, so stage 0 cannot be picked by clicking.
                    send(3, 1 + Math.min(2, (int) (f * 3)));
                } else {
                    // Other rows send action 0 + s with a whole percent from 0 to 100, while the
                    // bars display per-mille.
                    send(0 + s, Math.round(f * 100f));
                }
                return true;
            }
        }
        if (inRect(mx, my, CB_X, CB_Y, 76, 10)) {
            // Sends the opposite of the state the menu reports now.
            send(4, menu.autoScram() ? 0 : 1);
            return true;
        }
        if (inRect(mx, my, SL_X - 2, CB_Y, SL_W + 4, 10)) {
            float f = Math.max(0f, Math.min(1f,
                    (mx - SL_X) / (float) SL_W));
            // Sends 50 to 100 percent, with the slider's left end at 50.
            send(5, 50 + Math.round(f * 50f));
            return true;
        }
        if (inRect(mx, my, CY_X, CY1_Y, CY_W, 12)) {
            // floorMod keeps a backward step in range: 0 - 1 wraps to 4, the off entry.
            int next = Math.floorMod(menu.redstoneSignal()
                    + (back ? -1 : 1), 5);
            send(6, next);
            return true;
        }
        if (inRect(mx, my, CY_X, CY2_Y, CY_W, 12)) {
            // The comparator picker wraps over four values only, so it never selects off.
            int next = Math.floorMod(menu.comparatorSignal()
                    + (back ? -1 : 1), 4);
            send(7, next);
            return true;
        }
        if (inRect(mx, my, B1_X, CY2_Y, B1_W, 12)) {
            // The test action carries no value, so 0 is sent.
            send(8, 0);
            return true;
        }
        // Unmatched clicks return false so that mouseClicked passes them to the base screen.
        return false;
    }
}
