package za.co.weldedor.neropower.grid.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Shared colours and widgets for the grid GUIs. Every widget draws itself at a
 * panel origin plus panel-local coordinates, and {@link #in} hit-tests in the
 * same panel-local coordinates.
 */
public final class GridScreenKit {
    public static final int EDGE = 0xFF05080D;
    public static final int TROUGH = 0xFF0B1119;
    public static final int DIVIDER = 0xFF2A3542;
    public static final int VALUE = 0xFFD6ECFF;
    public static final int SUBTLE = 0xFF8DA0B4;
    public static final int ENERGY = 0xFFE0B33A;
    public static final int AMBER = ENERGY;
    public static final int HOT = 0xFFFF5438;
    public static final int FAILURE = 0xFFFF3824;
    public static final int FLAG_TEXT = 0xFFF2F4F6;
    public static final int STABLE = 0xFF3CB043;
    public static final int SHARE = 0xFFFFA028;
    public static final int OUT = 0xFF55C2F0;
    public static final int VIOLET = 0xFF9B7BFF;
    public static final int BUTTON = 0xFF1B232E;
    public static final int BUTTON_HOVER = 0xFF2A3542;
    public static final int SELECTED = 0x332A3542;

    private GridScreenKit() {}

    /** Whether a panel-local point sits inside a rectangle. */
    public static boolean in(int mx, int my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive, so side-by-side rectangles never both claim a
        // pixel. A width or height of 0 or less never matches.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** A filled button with a 1 px edge and a label centred inside it. */
    public static void button(GuiGraphicsExtractor g, Font font, int ox, int oy,
            int x, int y, int w, int h, Component label, boolean enabled, boolean hovered) {
        // The edge sits one pixel outside the rectangle. The drawn button is w+2 by h+2, while
        // `in` tests only the inner w by h.
        g.fill(ox + x - 1, oy + y - 1, ox + x + w + 1, oy + y + h + 1, EDGE);
        g.fill(ox + x, oy + y, ox + x + w, oy + y + h,
                enabled && hovered ? BUTTON_HOVER : BUTTON);
        int tw = font.width(label);
        // (h - 8) / 2 centres an 8 px line; h = 12 puts the text 2 px down. A label wider than w
        // starts left of the button.
        g.text(font, label, ox + x + (w - tw) / 2, oy + y + (h - 8) / 2,
                enabled ? VALUE : SUBTLE, false);
    }

    /** A checkbox with its caption to the right. */
    public static void checkbox(GuiGraphicsExtractor g, Font font, int ox, int oy,
            int x, int y, boolean on, Component label) {
        g.fill(ox + x, oy + y, ox + x + 10, oy + y + 10, SUBTLE);
        g.fill(ox + x + 1, oy + y + 1, ox + x + 9, oy + y + 9, TROUGH);
        if (on) {
            g.fill(ox + x + 2, oy + y + 2, ox + x + 8, oy + y + 8, VALUE);
        }
        g.text(font, label, ox + x + 12, oy + y + 1, VALUE, false);
    }

    /**
     * A horizontal proportion bar drawn in panel-local coordinates — the fill is
     * a permille of the given width.
     */
    public static void hbar(GuiGraphicsExtractor g, int ox, int oy, int x, int y, int w, int h,
            int permille, int fill) {
        g.fill(ox + x - 1, oy + y - 1, ox + x + w + 1, oy + y + h + 1, EDGE);
        g.fill(ox + x, oy + y, ox + x + w, oy + y + h, TROUGH);
        // Permille is clamped to 0..1000 first. With w = 110, permille 333 gives 36.63, which
        // rounds to 37.
        int fw = Math.round(w * (float) Math.max(0, Math.min(1000, permille)) / 1000f);
        if (fw > 0) {
            g.fill(ox + x, oy + y, ox + x + fw, oy + y + h, fill);
        }
    }

    /**
     * A horizontal slider: a bar with a thumb at the given permille. The caller
     * maps a click back through {@link #permilleAt}.
     */
    public static void slider(GuiGraphicsExtractor g, int ox, int oy, int x, int y, int w,
            int permille, int fill) {
        hbar(g, ox, oy, x, y, w, 6, permille, fill);
        // The thumb is 4 px wide, so it travels over w - 4. With w = 110 at 1000 it covers
        // 106..110 and stays inside the track. It reaches 2 px above and below the 6 px bar.
        int tx = x + Math.round((w - 4) * (float) Math.max(0, Math.min(1000, permille)) / 1000f);
        g.fill(ox + tx, oy + y - 2, ox + tx + 4, oy + y + 8, VALUE);
    }

    /** The permille of the slider track a cursor x sits at, clamped. */
    public static int permilleAt(int mx, int x, int w) {
        // Math.max(1, w) avoids a division by zero. With w = 110, mx = x + 55 gives 500; a cursor
        // left or right of the track gives 0 or 1000.
        float f = (mx - x) / (float) Math.max(1, w);
        return Math.round(Math.max(0f, Math.min(1f, f)) * 1000f);
    }

    /** A tinted row with an accent bar along its left edge. */
    public static void selectedRow(GuiGraphicsExtractor g, int ox, int oy, int x, int y, int w, int h) {
        g.fill(ox + x, oy + y, ox + x + w, oy + y + h, SELECTED);
        g.fill(ox + x, oy + y, ox + x + 2, oy + y + h, VALUE);
    }

    /**
     * Maps a value onto permille along a log scale up to {@code max}; values of
     * 1 or less, or a max of 1 or less, give 0.
     */
    public static int logPermille(long value, long max) {
        // log(1) is 0, so a max of 1 would divide by zero. A value of 1 or less would give 0 or a
        // negative number.
        if (value <= 1 || max <= 1) {
            return 0;
        }
        double f = Math.log(value) / Math.log(max);
        // A value above max clamps to 1000. value 1000 with max 1_000_000 gives 0.5, so 500.
        return (int) Math.round(Math.min(1.0, f) * 1000.0);
    }

    /**
     * The notch nearest, on a log scale, to the value a log-scale permille of
     * {@code max} stands for.
     */
    public static int nearestNotch(int[] notches, int permille, long max) {
        // This inverts logPermille: permille 500 with max 1_000_000 gives a target of 1000.
        double target = Math.exp(Math.max(0, Math.min(1000, permille)) / 1000.0 * Math.log(max));
        // notches must hold at least one entry. On a tie the earlier notch wins, because the test
        // is strictly less-than.
        int best = notches[0];
        double bestDist = Double.MAX_VALUE;
        for (int notch : notches) {
            double d = Math.abs(Math.log(notch) - Math.log(Math.max(1.0, target)));
            if (d < bestDist) {
                bestDist = d;
                best = notch;
            }
        }
        return best;
    }

    /**
     * The notch one step from {@code value} in {@code direction}, clamped to the
     * ends of the notch list.
     */
    public static int stepNotch(int[] notches, long value, int direction) {
        // The notch the value currently rests on (snapped from below).
        int index = 0;
        // This expects notches in ascending order. index ends on the last notch at or below value,
        // or stays 0 if none is.
        for (int i = 0; i < notches.length; i++) {
            if (notches[i] <= value) {
                index = i;
            }
        }
        // A value between notches snaps to the notch below when stepping down. Notches {10, 100,
        // 1000}, value 50, stepping down gives 10.
        if (direction < 0 && notches[index] < value || direction > 0 && notches[index] > value) return notches[index];
        // Stepping up from between notches gives the next notch: 50 gives 100. A value past the
        // last notch gives the last notch.
        if (direction > 0 && notches[index] < value) {
            return notches[Math.min(notches.length - 1, index + 1)];
        }
        // This runs for a value on a notch, a zero direction, or a value below the first notch.
        // 100 stepping down gives 10, direction 0 gives the notch itself, and value 5 gives 10
        // either way.
        return notches[Math.max(0, Math.min(notches.length - 1, index + Integer.signum(direction)))];
    }
}
