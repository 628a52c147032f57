/*
 * Draws the turbine helm panel each frame from values read off the menu, and answers hover and
 * click input over the same layout. extractReadout converts the fixed panel-relative rectangles
 * below to screen positions by adding leftPos and topPos. readoutTooltip tests panel-relative
 * mouse coordinates against those same rectangles in a fixed order; the first hit fills the lines
 * and returns, and the slice row is tested last. sampleReadout records the steam and exhaust
 * levels under tank indexes 0 and 1, and the tank tooltips read their per-second rates back from
 * those indexes. mouseClicked sends a reset request only when the same test that enables the reset
 * button passes.
 */
package za.co.weldedor.neropower.turbine.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.turbine.TurbineHelmBlockEntity;
import za.co.weldedor.neropower.turbine.TurbineHelmMenu;
import za.co.weldedor.neropower.turbine.TurbineMath;
import za.co.weldedor.neropower.turbine.TurbineReadout;

/**
 * The turbine helm: shows the speed dial, the steam and exhaust tanks, the
 * failure stage, the slice row and the reset control.
 *
 * <p>Every value shown here is read from {@link TurbineHelmMenu}; this class
 * only chooses how to show them.
 */
public class TurbineHelmScreen extends PowerMachineScreen<TurbineHelmMenu> {
    /**
     * Panel width and height passed to the base constructor; each int[] rectangle below is {x, y,
     * width, height} measured from the panel's top-left corner.
     */
    private static final int W = 248;
    private static final int H = 222;

    /** Energy column. */
    private static final int[] E = {8, 20, 10, 46};
    /** Steam input column. */
    private static final int[] T1 = {24, 20, 14, 46};
    /** Exhaust column. */
    private static final int[] T2 = {42, 20, 14, 46};
    /** Speed dial: RPM against the rated band, warn and trip marks. */
    private static final int[] D1 = {64, 20, 46, 26};
    /** The RPM label under the dial. */
    private static final int[] L0 = {64, 48, 46, 9};
    /** Readout lines to the right of the dial. */
    private static final int[] L1 = {116, 21, 90, 9};
    /**
     * L1 and L2 together form one hover area for the output tooltip, so keep them stacked with no
     * line between.
     */
    private static final int[] L2 = {116, 31, 90, 9};
    private static final int[] L3 = {116, 41, 90, 9};
    /** TRIPPED flag. */
    private static final int[] F1 = {116, 51, 48, 11};
    /** Failure stage block. */
    private static final int[] ST = {64, 63, 96, 17};

    /** The slice row: an inlet marker, then one box per slice. */
    private static final int SD_X = 40;
    /**
     * The row is 10 px tall; boxes start at SD_X with a 12 px pitch and 10 px width, and the inlet
     * marker sits 6 to 2 px left of SD_X.
     */
    private static final int SD_Y = 84;

    /** Port and steam-use lines. */
    private static final int[] R1 = {8, 96, 232, 9};
    /**
     * R1 and R2 sit one after the other, 10 px apart, above the status line S at y 116.
     */
    private static final int[] R2 = {8, 106, 232, 9};
    /** Reset button. */
    private static final int[] B1 = {210, 72, 36, 12};
    /** Status line. */
    private static final int[] S = {8, 116, 232, 9};
    /** Governor slot in the frame well. */
    private static final int[] GOV_SLOT = {228, 36, 16, 16};

    /** Rated band highlighted on the dial. */
    private static final int RATED_LO = 1700;
    /**
     * A fixed band, unlike the warn and trip marks, which come from the menu each frame.
     */
    private static final int RATED_HI = 1900;

    /**
     * Colour for dial ticks outside both the rated band and the warn-to-trip segment.
     */
    private static final int DIM_BAND = 0xFF2A3542;
    /**
     * Its alpha byte is 0x4D, so the slot background shows through the marker.
     */
    private static final int GHOST = 0x4DD6ECFF;

    public TurbineHelmScreen(TurbineHelmMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, W, H);
        // Moves the player inventory label's x position away from the default set by the base
        // class.
        inventoryLabelX = 43;
    }

    @Override
    protected boolean drawsDefaultGauges() {
        // Returning false opts out of the base class's default gauges; the energy gauge and both
        // tanks are drawn in extractReadout instead.
        return false;
    }

    @Override
    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    @Override
    protected int presetX() {
        // The preset control sits in the right column at x 210, above the reset button at y 72.
        return 210;
    }

    @Override
    protected int presetY() {
        return 56;
    }

    @Override
    protected void sampleReadout(long tick) {
        // Index 0 is steam and index 1 is exhaust; readoutTooltip reads tankWindow(0) and
        // tankWindow(1), so these indexes must stay paired.
        sampleTank(0, menu.steamMb());
        sampleTank(1, menu.exhaustMb());
    }

    /** The dial's scale — headroom above the trip point, so the band is seen. */
    private int scaleMax() {
        // Example: a trip of 2000 gives max(2400, 2300) = 2400; a trip of 2500 gives 2800, keeping
        // 300 rpm of scale past the trip mark.
        return Math.max(2400, menu.tripRpm() + 300);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The panel origin on screen; every rectangle is offset from it when drawing, while
        // tooltips receive coordinates already relative to it.
        int x = leftPos;
        int y = topPos;

        gauge(g, x + E[0], y + E[1], E[2], E[3], menu.energyFraction(), 0xFFE0B33A);
        TurbineScreenKit.tank(g, x + T1[0], y + T1[1], T1[2], T1[3], menu.steamMb(), menu.steamCapacityMb(), 0xFFE8ECEF);
        TurbineScreenKit.tank(g, x + T2[0], y + T2[1], T2[2], T2[3], menu.exhaustMb(), menu.exhaustCapacityMb(), 0xFFB9C2C8);

        dial(g, x + D1[0], y + D1[1], menu.rpm());
        Component rpm = Component.translatable("gui.neropower.turbine.rpm", GaugeMath.grouped(menu.rpm()));
        // Centred under the dial: for a 30 px wide label the x offset is (46 - 30) / 2 = 8.
        g.text(font, rpm, x + L0[0] + (L0[2] - font.width(rpm)) / 2, y + L0[1], 0xFFD6ECFF, false);
        g.text(font, TurbineScreenKit.fit(font,
                Component.translatable("gui.neropower.turbine.out", GaugeMath.signedRate(menu.outputNePerTick())), L1[2]),
                x + L1[0], y + L1[1], 0xFFD6ECFF, false);
        g.text(font, TurbineScreenKit.fit(font,
                Component.translatable("gui.neropower.turbine.coils", GaugeMath.grouped(menu.coilCeilingNePerTick())), L2[2]),
                x + L2[0], y + L2[1], 0xFFD6ECFF, false);
        g.text(font, Component.translatable(menu.governor()
                        ? "gui.neropower.turbine.governor.fitted" : "gui.neropower.turbine.governor.none"),
                x + L3[0], y + L3[1], menu.governor() ? 0xFFD6ECFF : 0xFF8DA0B4, false);
        // The red flag exists only while tripped, leaving its area blank otherwise.
        if (menu.tripped()) {
            g.fill(x + F1[0], y + F1[1], x + F1[0] + F1[2], y + F1[1] + F1[3], 0xFFFF3824);
            Component flag = Component.translatable("gui.neropower.turbine.tripped");
            g.text(font, flag, x + F1[0] + (F1[2] - font.width(flag)) / 2, y + F1[1] + 2, 0xFFF2F4F6, false);
        }
        TurbineScreenKit.stageBlock(g, font, x + ST[0], y + ST[1], menu.failureStageCode());
        slices(g, x, y);

        g.text(font, TurbineScreenKit.fit(font, Component.translatable("gui.neropower.turbine.ports",
                menu.portsInlet(), menu.portsExhaust(), menu.portsVent()), R1[2]),
                x + R1[0], y + R1[1], 0xFFD6ECFF, false);
        g.text(font, TurbineScreenKit.fit(font, Component.translatable("gui.neropower.turbine.steam",
                GaugeMath.grouped(menu.steamUsedMbPerTick()), GaugeMath.grouped(menu.flowCapMbPerTick()),
                GaugeTooltips.percentOf(menu.efficiencyPermille())), R2[2]),
                x + R2[0], y + R2[1], 0xFFD6ECFF, false);

        // The same two conditions gate the click in mouseClicked and choose the reset tooltip
        // text, so change all three together.
        boolean canReset = menu.tripped() && TurbineMath.canReset(menu.rpm());
        TurbineScreenKit.button(g, font, x + B1[0], y + B1[1], B1[2], B1[3],
                Component.translatable("gui.neropower.control.turbine.reset"), canReset,
                over(mouseX - x, mouseY - y, B1[0], B1[1], B1[2], B1[3]));

        // Ghost marker in the governor slot while no governor is fitted and the slot is empty.
        if (!menu.governor() && menu.getSlot(3).getItem().isEmpty()) {
            // Inset 4 px on each side of the 16 px slot, giving an 8 by 8 mark.
            g.fill(x + GOV_SLOT[0] + 4, y + GOV_SLOT[1] + 4, x + GOV_SLOT[0] + 12, y + GOV_SLOT[1] + 12, GHOST);
        }

        // The status line is cut to the 232 px width of S, like the other long lines passed
        // through fit.
        g.text(font, TurbineScreenKit.fit(font, stallText(), S[2]), x + S[0], y + S[1], 0xFF8DA0B4, false);
    }

    /**
     * Speed dial: a tick every three degrees, the rated band bright, the warn
     * segment highlighted, the trip mark red, and the measured needle over the hub.
     */
    private void dial(GuiGraphicsExtractor g, int x, int y, int rpm) {
        // Scale top in rpm; every tick value and the needle angle are fractions of it.
        int max = scaleMax();
        // The hub sits at the horizontal centre of the 46 px dial and near its bottom, so ticks of
        // radius up to 21 fit above it.
        int cx = x + 23; int cy = y + 24;
        int warn = menu.warnRpm(); int trip = menu.tripRpm();
        // 61 tick positions from 0 to 180 degrees in steps of 3.
        for (int deg = 0; deg <= 180; deg += 3) {
            // Integer rpm for this tick, for example 2400 * 90 / 180 = 1200 at the top of the arc.
            int value = max * deg / 180;
            // The rated band wins where it overlaps the warn-to-trip segment, because it is tested
            // first.
            int colour = value >= RATED_LO && value <= RATED_HI ? 0xFFE0B33A
                    : value >= warn && value <= trip ? 0xFFFF5438 : DIM_BAND;
            // Ticks within max / 120 of the trip speed turn red over any other colour; with max
            // 2400 that is ±20 rpm, while ticks are 2400 * 3 / 180 = 40 rpm apart, so usually one
            // tick is marked.
            if (Math.abs(value - trip) <= max / 120) colour = 0xFFFF3824;
            // Degree 0 maps to 180 degrees (the left end) and degree 180 to 0 (the right end), so
            // the scale sweeps left to right over the upper half.
            double a = Math.toRadians(180 - deg);
            // Three 2 px dots at radii 17, 19 and 21 form each tick; y is subtracted because
            // screen y grows downward.
            for (int r = 17; r <= 21; r += 2) {
                int px = cx + (int) Math.round(Math.cos(a) * r);
                int py = cy - (int) Math.round(Math.sin(a) * r);
                g.fill(px, py, px + 2, py + 2, colour);
            }
        }
        // Clamping to max pins an over-scale reading at the right end; for example, 1200 of 2400
        // gives 90 degrees, pointing straight up.
        double a = Math.toRadians(180.0 - 180.0 * Math.min(rpm, max) / max);
        // One-pixel dots from the hub out to radius 20 draw the needle, just inside the innermost
        // tick ring at 17.
        for (int r = 0; r <= 20; r++) {
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy - (int) Math.round(Math.sin(a) * r);
            g.fill(px, py, px + 1, py + 1, 0xFFD6ECFF);
        }
        // The 3 by 3 hub is drawn after the needle so it covers the needle's base.
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFD6ECFF);
    }

    /** The slice row: an inlet marker, then one box per slice (vane set, stator ring or incomplete). */
    private void slices(GuiGraphicsExtractor g, int x, int y) {
        // Inlet marker: 4 px wide and the row's full 10 px height, placed just left of the first
        // box.
        g.fill(x + SD_X - 6, y + SD_Y, x + SD_X - 2, y + SD_Y + 10, 0xFF8DA0B4);
        int n = menu.sliceCount();
        // Box i starts 12 * i px after SD_X and is 10 px wide, leaving a 2 px gap; sliceTooltip
        // relies on the same pitch.
        for (int i = 0; i < n; i++) {
            int ix = x + SD_X + 12 * i;
            int iy = y + SD_Y;
            int code = menu.sliceCode(i);
            // Codes 1 to 3 are vane tiers, and codes 4 to 6 are stator tiers 1 to 3; any other
            // code is drawn as incomplete.
            if (code >= 1 && code <= 3) {
                // A vane set: a rotor seen edge-on, one pip per tier.
                g.fill(ix + 4, iy, ix + 6, iy + 7, 0xFFD6ECFF);
                g.fill(ix + 1, iy + 3, ix + 9, iy + 5, 0xFFD6ECFF);
                // One pip per tier at a 3 px spacing, so code 3 draws three pips, in violet rather
                // than gold.
                for (int b = 0; b < code; b++) {
                    g.fill(ix + 1 + b * 3, iy + 8, ix + 3 + b * 3, iy + 10,
                            code == 3 ? 0xFF9B7BFF : 0xFFE0B33A);
                }
            } else if (code >= 4 && code <= 6) {
                // A stator ring: a hollow face with a filling winding.
                g.fill(ix, iy, ix + 10, iy + 1, 0xFFD6ECFF);
                g.fill(ix, iy + 9, ix + 10, iy + 10, 0xFFD6ECFF);
                g.fill(ix, iy, ix + 1, iy + 10, 0xFFD6ECFF);
                g.fill(ix + 9, iy, ix + 10, iy + 10, 0xFFD6ECFF);
                // The winding has code - 3 dots, so code 5 draws two; code 6 draws three, in
                // violet.
                for (int d = 0; d < code - 3; d++) {
                    g.fill(ix + 2 + d * 2, iy + 4, ix + 3 + d * 2, iy + 6,
                            code == 6 ? 0xFF9B7BFF : 0xFFE0B33A);
                }
            } else {
                // A dashed outline, lighting every other pixel along all four edges, with a
                // question mark inside.
                for (int d = 0; d < 10; d += 2) {
                    g.fill(ix + d, iy, ix + d + 1, iy + 1, 0xFFE0B33A);
                    g.fill(ix + d, iy + 9, ix + d + 1, iy + 10, 0xFFE0B33A);
                    g.fill(ix, iy + d, ix + 1, iy + d + 1, 0xFFE0B33A);
                    g.fill(ix + 9, iy + d, ix + 10, iy + d + 1, 0xFFE0B33A);
                }
                g.text(font, Component.literal("?"), ix + 3, iy + 1, 0xFFE0B33A, false);
            }
        }
    }

    // ------------------------------------------------------------------ //
    // Words.
    // ------------------------------------------------------------------ //

    /** No vane flow means the stall is missing vanes rather than stators. */
    private boolean noVanes() {
        // Zero or negative flow capacity counts as having no vanes.
        return menu.flowCapMbPerTick() <= 0;
    }

    private Component stallText() {
        // The default arm covers idle and any readout value not listed.
        return switch (menu.readout()) {
            case TurbineReadout.WORK -> Component.translatable("gui.neropower.turbine.running",
                    GaugeMath.grouped(menu.outputNePerTick()), GaugeMath.grouped(menu.rpm()));
            case TurbineReadout.STALL -> switch (menu.stallCause()) {
                case TurbineHelmBlockEntity.STALL_NOT_FORMED -> Component.translatable("gui.neropower.turbine.stall.not_formed");
                // The same stall cause gets different text depending on whether any vane flow
                // exists.
                case TurbineHelmBlockEntity.STALL_NO_WORKING_SLICE -> Component.translatable(noVanes()
                        ? "gui.neropower.turbine.stall.no_vanes" : "gui.neropower.turbine.stall.no_stators");
                // Other causes share the generic stall keys through stallKey.
                default -> Component.translatable("gui.neropower.stall." + TurbineScreenKit.stallKey(menu.stallCause()));
            };
            case TurbineReadout.HOT -> Component.translatable("gui.neropower.turbine.stall.overspeed");
            case TurbineReadout.TRIP -> Component.translatable("gui.neropower.stall.tripped");
            case TurbineReadout.FAIL -> Component.translatable("gui.neropower.stall.failing");
            default -> Component.translatable("gui.neropower.stall.idle");
        };
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // Coordinates here are panel-relative; because each branch returns, an area tested earlier
        // wins any overlap.
        if (over(mx, my, E[0], E[1], E[2], E[3])) { energyTooltip(lines); return; }
        if (over(mx, my, T1[0], T1[1], T1[2], T1[3])) {
            TurbineScreenKit.tankTooltip(lines, GaugeTooltips.tr("turbine.steam_in"),
                    Component.translatable("fluid.neropower.steam"), menu.steamMb(), menu.steamCapacityMb(),
                    tankWindow(0).perSecond());
            return;
        }
        if (over(mx, my, T2[0], T2[1], T2[2], T2[3])) {
            TurbineScreenKit.tankTooltip(lines, GaugeTooltips.tr("turbine.exhaust"),
                    Component.translatable("fluid.neropower.exhaust_steam"), menu.exhaustMb(), menu.exhaustCapacityMb(),
                    tankWindow(1).perSecond());
            // The capacity check stops a zero-capacity tank, where 0 >= 0, from being reported as
            // full.
            if (menu.exhaustCapacityMb() > 0 && menu.exhaustMb() >= menu.exhaustCapacityMb()) {
                lines.add(GaugeTooltips.tr("turbine.exhaust.full"));
            }
            return;
        }
        // The hover area extends below the dial to cover the RPM label: 26 + 9 + 2 = 37 px tall,
        // spanning y 20 to 57.
        if (over(mx, my, D1[0], D1[1], D1[2], D1[3] + L0[3] + 2)) {
            lines.add(GaugeTooltips.tr("turbine.speed"));
            lines.add(GaugeTooltips.tr("turbine.speed.value", GaugeMath.grouped(menu.rpm())));
            lines.add(GaugeTooltips.tr("turbine.speed.scales"));
            lines.add(GaugeTooltips.tr("turbine.speed.trips", GaugeMath.grouped(menu.tripRpm())));
            return;
        }
        // The height is L2's bottom minus L1's top, 31 + 9 - 21 = 19 px, so one area covers both
        // lines.
        if (over(mx, my, L1[0], L1[1], L1[2], L2[1] + L2[3] - L1[1])) {
            lines.add(GaugeTooltips.tr("turbine.output"));
            lines.add(GaugeTooltips.tr("turbine.output.now", GaugeMath.grouped(menu.outputNePerTick())));
            lines.add(GaugeTooltips.tr("turbine.output.ceiling", GaugeMath.grouped(menu.coilCeilingNePerTick()),
                    menu.woundStators()));
            lines.add(GaugeTooltips.tr("turbine.output.overspeed"));
            return;
        }
        // The slot area counts only while slot 3 is empty, so once it holds an item this branch no
        // longer claims that area.
        if (over(mx, my, L3[0], L3[1], L3[2], L3[3])
                || (menu.getSlot(3).getItem().isEmpty()
                && over(mx, my, GOV_SLOT[0], GOV_SLOT[1], 16, 16))) {
            lines.add(GaugeTooltips.tr("turbine.governor"));
            lines.add(GaugeTooltips.tr(menu.governor() ? "turbine.governor.fitted" : "turbine.governor.none"));
            return;
        }
        if (over(mx, my, ST[0], ST[1], ST[2], ST[3])) {
            lines.add(GaugeTooltips.tr("stage"));
            lines.add(Component.translatable(TurbineScreenKit.stageKey(menu.failureStageCode())));
            // Name the next mark: the speed at which this climb reaches the next stage.
            int next = switch (menu.failureStageCode()) {
                case 0 -> menu.warnRpm();
                case 1 -> menu.unstableRpm();
                default -> menu.tripRpm();
            };
            lines.add(GaugeTooltips.tr("turbine.stage.measure", GaugeMath.grouped(menu.rpm()), GaugeMath.grouped(next)));
            // Action 1 maps to shed and 2 to blast; any other value, including 0, reads as trip.
            String action = switch (menu.failureAction()) {
                case 1 -> "shed";
                case 2 -> "blast";
                default -> "trip";
            };
            lines.add(GaugeTooltips.tr("turbine.stage.action." + action));
            return;
        }
        if (over(mx, my, R1[0], R1[1], R1[2], R1[3])) {
            lines.add(GaugeTooltips.tr("turbine.ports"));
            lines.add(GaugeTooltips.tr("turbine.ports.inlet"));
            lines.add(GaugeTooltips.tr("turbine.ports.exhaust"));
            lines.add(GaugeTooltips.tr("turbine.ports.vent", GaugeTooltips.percentOf(menu.ventEfficiencyPermille())));
            lines.add(GaugeTooltips.tr("turbine.ports.cycle"));
            return;
        }
        if (over(mx, my, R2[0], R2[1], R2[2], R2[3])) {
            lines.add(GaugeTooltips.tr("turbine.steam_use"));
            lines.add(GaugeTooltips.tr("turbine.steam_use.used",
                    GaugeMath.grouped(menu.steamUsedMbPerTick()), GaugeMath.grouped(menu.flowCapMbPerTick())));
            lines.add(GaugeTooltips.tr("turbine.steam_use.efficiency",
                    GaugeTooltips.percentOf(menu.efficiencyPermille())));
            lines.add(GaugeTooltips.tr("turbine.steam_use.exhaust",
                    GaugeTooltips.percentOf(menu.exhaustFactorPermille())));
            return;
        }
        if (over(mx, my, B1[0], B1[1], B1[2], B1[3])) {
            lines.add(Component.translatable("gui.neropower.control.turbine.reset.tip"));
            // Explains why reset is unavailable: first not tripped, otherwise speed still too high
            // for canReset.
            if (!menu.tripped()) {
                lines.add(Component.translatable("gui.neropower.control.turbine.reset.not_tripped"));
            } else if (!TurbineMath.canReset(menu.rpm())) {
                lines.add(Component.translatable("gui.neropower.control.turbine.reset.wait", GaugeMath.grouped(menu.rpm())));
            }
            return;
        }
        if (over(mx, my, S[0], S[1], S[2], S[3])) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stallText());
            // A fix hint is added only for the STALL readout, and STALL_NONE gives null so no hint
            // line is added.
            if (menu.readout() == TurbineReadout.STALL) {
                String fix = switch (menu.stallCause()) {
                    case TurbineHelmBlockEntity.STALL_NOT_FORMED -> "turbine_not_formed";
                    case TurbineHelmBlockEntity.STALL_NO_WORKING_SLICE -> noVanes() ? "turbine_no_vanes" : "turbine_no_stators";
                    case TurbineHelmBlockEntity.STALL_NONE -> null;
                    default -> TurbineScreenKit.stallKey(menu.stallCause());
                };
                if (fix != null) lines.add(Component.translatable("gui.neropower.stall.fix." + fix));
            }
            return;
        }
        // Reached only when no earlier area matched.
        sliceTooltip(lines, mx, my);
    }

    /** Tooltip for the slice box under the cursor: which vane or stator, and its rates. */
    private void sliceTooltip(List<Component> lines, int mx, int my) {
        int n = menu.sliceCount();
        // Rejects points outside the row's 10 px height or left of the first box before computing
        // an index.
        if (my < SD_Y || my >= SD_Y + 10 || mx < SD_X) return;
        // Example: mx = SD_X + 30 gives i = 2 with remainder 6, which is inside box 3; mx = SD_X +
        // 34 leaves remainder 10, in the gap, so no tooltip.
        int i = (mx - SD_X) / 12;
        if (i >= n || (mx - SD_X) % 12 >= 10) return;
        int code = menu.sliceCode(i);
        // Slice numbers are shown one-based, out of the total count.
        lines.add(GaugeTooltips.tr("turbine.slice", i + 1, n));
        if (code >= 1 && code <= 3) {
            lines.add(GaugeTooltips.tr("turbine.slice.vane",
                    Component.translatable("item.neropower." + vaneId(code)),
                    GaugeMath.grouped(menu.tierFlow(code)),
                    GaugeTooltips.percentOf(menu.tierEfficiency(code))));
        } else if (code >= 4 && code <= 6) {
            // Stator codes 4 to 6 map to tiers 1 to 3.
            int tier = code - 3;
            lines.add(GaugeTooltips.tr("turbine.slice.stator", tier,
                    GaugeMath.grouped(8L * menu.tierCeiling(tier))));
        } else {
            lines.add(GaugeTooltips.tr("turbine.slice.incomplete"));
        }
    }

    /**
     * Tier 1 and any unlisted value fall back to the steel vane set.
     */
    private static String vaneId(int tier) {
        return switch (tier) {
            case 2 -> "cindersteel_vane_set";
            case 3 -> "superconducting_vane_set";
            default -> "steel_vane_set";
        };
    }

    // ------------------------------------------------------------------ //
    // Interaction
    // ------------------------------------------------------------------ //

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        // Screen coordinates, so the button rectangle is offset by leftPos and topPos here rather
        // than passed to over.
        double mx = mouseButtonEvent.x();
        double my = mouseButtonEvent.y();
        int bx = leftPos + B1[0]; int by = topPos + B1[1];
        // Half-open bounds: the right and bottom edges are outside the button.
        if (mx >= bx && mx < bx + B1[2] && my >= by && my < by + B1[3]) {
            // Only send the reset when it can succeed; the click is consumed either way.
            if (menu.tripped() && TurbineMath.canReset(menu.rpm()) && minecraft != null
                    && minecraft.gameMode != null) {
                // Sends the encoded button id to the server under this menu's container id.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, MenuButtons.encode(1, 0));
            }
            return true;
        }
        // Clicks outside the reset button go to the base screen, which handles slots and the other
        // controls.
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }
}
