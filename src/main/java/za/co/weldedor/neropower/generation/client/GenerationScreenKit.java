package za.co.weldedor.neropower.generation.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.generation.GenerationReadout;

/**
 * Pure-draw widgets shared by the generation screens: the plain bordered fluid tank, the filling
 * tooltip, the status chip with its localised stall line, and the module-slot flow ring.
 */
final class GenerationScreenKit {

    private GenerationScreenKit() {}

    // Panel palette — kept here so the widgets draw identically on every generation screen.
    static final int EDGE = 0xFF05080D;
    static final int TROUGH = 0xFF0B1119;
    static final int DIVIDER = 0xFF2A3542;
    static final int VALUE = 0xFFD6ECFF;
    static final int SUBTLE = 0xFF8DA0B4;
    static final int ENERGY = 0xFFE0B33A;
    static final int HYDROGEN = 0xFFCEFFFF;
    static final int OXYGEN = 0xFF4DD0E1;
    static final int WATER = 0xFF3F76E4;
    /** Vertical pitch of the key/value lines beside a gauge. */
    static final int ROW_H = 9;

    /** Stall cause keys, indexed by cause code. */
    private static final String[] STALL_KEYS = {
            "none", "not_formed", "no_fuel", "no_steam", "no_water", "exhaust_blocked",
            "no_heat_sink", "output_full", "buffer_full", "no_power", "no_lens", "no_link",
            "beam_blocked", "no_coolant", "nothing_to_do", "locked_out"
    };

    /**
     * Out-of-range cause codes clamp to the ends of the table, so a negative code reads as "none"
     * and any code past the end reads as "locked_out".
     */
    static String stallKey(int cause) {
        return STALL_KEYS[Math.max(0, Math.min(STALL_KEYS.length - 1, cause))];
    }

    /** A bordered fluid tank: dark trough, a level fill in the given colour, and quarter ticks. */
    static void tank(GuiGraphicsExtractor g, int x, int y, int w, int h, long amount,
            long capacity, int colour) {
        // A zero or negative capacity draws an empty tank, and overfill is capped at full.
        float frac = capacity <= 0 ? 0f : Math.min(1f, (float) amount / capacity);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, EDGE);
        g.fill(x, y, x + w, y + h, TROUGH);
        // A fill under half a pixel rounds to zero and is skipped, as is a negative amount. For
        // example, h = 40 at half full gives a 20-pixel fill.
        int fh = Math.round(h * frac);
        if (fh > 0) g.fill(x, y + h - fh, x + w, y + h, colour);
        // The top two-pixel band is drawn in the fluid colour even when the tank is empty, so the
        // medium stays identifiable.
        g.fill(x, y, x + w, y + 2, colour);
        // A thin specular column so the tank reads as a vessel, not a flat bar.
        g.fill(x + 2, y + 2, x + 4, y + h, 0x33FFFFFF);
        for (int q = 1; q <= 3; q++) {
            // Ticks sit at integer quarter heights. For h = 40 they fall at y + 30, y + 20 and y +
            // 10.
            int ty = y + h - (h * q / 4);
            g.fill(x + w - 3, ty, x + w, ty + 1, DIVIDER);
        }
    }

    /**
     * Tooltip lines for one tank: role, fluid, exact amount, whole units, and motion. {@code
     * unitMb} is the millibuckets in one unit; 0 omits the unit line. {@code perSecond} is the
     * recent net change, positive filling.
     */
    static void tankTooltip(List<Component> lines, Component role, Component medium, long amount,
            long capacity, double perSecond, int unitMb) {
        lines.add(role);
        lines.add(amount <= 0 ? GaugeTooltips.tr("tank.empty") : medium);
        lines.add(GaugeTooltips.tr("tank.amount", GaugeMath.grouped(amount),
                GaugeMath.grouped(capacity)));
        if (unitMb > 0) {
            lines.add(GaugeTooltips.tr("tank.units",
                    GaugeMath.unitCount(GaugeMath.units(amount, unitMb))));
        }
        // The ±0.5 dead band matches Math.round, so a rate that would print as 0 reads as steady
        // instead.
        if (perSecond > 0.5) {
            lines.add(GaugeTooltips.tr("tank.filling", GaugeMath.grouped(Math.round(perSecond))));
        } else if (perSecond < -0.5) {
            lines.add(GaugeTooltips.tr("tank.draining",
                    GaugeMath.grouped(Math.round(-perSecond))));
        } else {
            lines.add(GaugeTooltips.tr("tank.steady"));
        }
    }

    /**
     * A small bordered status chip, at most {@code maxW} wide, with the text in the border colour.
     */
    static void chip(GuiGraphicsExtractor g, Font font, int x, int y, int maxW, Component text,
            int colour) {
        // Truncate rather than let a long localisation bleed past the screen edge.
        Component shown = fit(font, text, maxW - 6);
        // The text is fitted to maxW - 6, leaving 3 pixels of padding on each side inside the
        // border.
        int w = Math.min(maxW, font.width(shown) + 6);
        g.fill(x, y, x + w, y + 11, colour);
        g.fill(x + 1, y + 1, x + w - 1, y + 10, TROUGH);
        g.text(font, shown, x + 3, y + 2, colour, false);
    }

    /**
     * Flow around the perimeter of one module slot, clockwise from the middle of its top edge.
     * A hollow ring is a plain one-pixel outline.
     */
    static void slotRing(GuiGraphicsExtractor g, int sx, int sy, float frac, int colour,
            boolean hollow) {
        // A 22-pixel plate centred on the 16-pixel slot.
        int x0 = sx - 3;
        int y0 = sy - 3;
        int size = 22;
        if (hollow) {
            g.fill(x0, y0, x0 + size, y0 + 1, colour);
            g.fill(x0, y0 + size - 1, x0 + size, y0 + size, colour);
            g.fill(x0, y0, x0 + 1, y0 + size, colour);
            g.fill(x0 + size - 1, y0, x0 + size, y0 + size, colour);
            return;
        }
        // A two-pixel dark border beneath the lit cells.
        g.fill(x0, y0, x0 + size, y0 + 2, TROUGH);
        g.fill(x0, y0 + size - 2, x0 + size, y0 + size, TROUGH);
        g.fill(x0, y0, x0 + 2, y0 + size, TROUGH);
        g.fill(x0 + size - 2, y0, x0 + size, y0 + size, TROUGH);
        // The 22-pixel plate is an 11 × 11 grid of 2-pixel cells, and its perimeter holds 11 × 4 -
        // 4 = 40 cells, with the corners counted once.
        int cases = size / 2 * 4 - 4;
        // Out-of-range fractions are clamped first. For example, frac 0.5 lights round(0.5 × 40) =
        // 20 cells.
        int lit = Math.round(Math.max(0f, Math.min(1f, frac)) * cases);
        // Offset 5 starts the walk at cell 5 of the 11-cell top row, which is its middle; the
        // modulo wraps it back past the top-left corner.
        int half = size / 4;
        for (int i = 0; i < lit; i++) {
            int[] c = ringCell((i + half) % cases, size / 2);
            g.fill(x0 + c[0] * 2, y0 + c[1] * 2, x0 + c[0] * 2 + 2, y0 + c[1] * 2 + 2, colour);
        }
    }

    /**
     * Walks the perimeter of an n × n grid clockwise from the top-left corner, n - 1 cells per
     * side: top left to right, right side downward, bottom right to left, left side upward. Valid
     * indices run 0 to 4(n - 1) - 1.
     */
    private static int[] ringCell(int i, int n) {
        int side = n - 1;
        if (i < side) return new int[] { i, 0 };
        if (i < 2 * side) return new int[] { side, i - side };
        if (i < 3 * side) return new int[] { side - (i - 2 * side), side };
        return new int[] { 0, side - (i - 3 * side) };
    }

    /** Truncate a component to fit, appending an ellipsis only when something was cut. */
    static Component fit(Font font, Component text, int width) {
        // Text that already fits is returned unchanged, with its style intact.
        if (font.width(text) <= width) return text;
        String raw = text.getString();
        // If not even one character fits beside the ellipsis, the result is the ellipsis alone.
        while (!raw.isEmpty() && font.width(raw + "\u2026") > width) {
            raw = raw.substring(0, raw.length() - 1);
        }
        // The shortened text is rebuilt from the plain string, so the original styling is not
        // carried over.
        return Component.literal(raw + "\u2026");
    }

    /** Tooltip for the chip: the status, then the cause — readout code 2 adds the remedy. */
    static void stallTooltip(List<Component> lines, Component text, int readout, int cause,
            String fixKey) {
        lines.add(GaugeTooltips.tr("status"));
        lines.add(text);
        // The remedy line needs both the stall readout and a non-null fix key.
        if (readout == GenerationReadout.STALL && fixKey != null) {
            lines.add(Component.translatable("gui.neropower.stall.fix." + fixKey));
        }
    }
}
