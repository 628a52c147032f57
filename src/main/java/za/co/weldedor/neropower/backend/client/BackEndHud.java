package za.co.weldedor.neropower.backend.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import za.co.weldedor.neropower.backend.BackEndReadout;
import za.co.weldedor.neropower.failure.FailureStage;

/**
 * Shared rendering primitives for the back-end machine screens: the
 * palette, slot rings, the four-stage colour ramp, pips, the stage
 * block, status chips and the stall line with its tooltip.
 */
final class BackEndHud {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private BackEndHud() {}

    /** Screen palette (opaque ARGB). */
    static final int TITLE   = 0xFFD6ECFF;
    static final int SUBTLE  = 0xFF8DA0B4;
    static final int DIVIDER = 0xFF2A3542;
    static final int TROUGH  = 0xFF0B1119;
    static final int HEAT    = 0xFFE0543A;
    static final int WATER   = 0xFF3F76E4;
    static final int OK      = 0xFF3CB043;
    static final int WARN    = 0xFFE0B33A;
    static final int HOT     = 0xFFFF5438;
    static final int ALARM   = 0xFFFF3824;

    /** The shared row height. */
    static final int ROW_H = 9;

    /** The four-stage ramp: OK → WARN → HOT → ALARM. */
    static int stageColour(int stage) {
        // Any code other than 1–3, including 0 and negatives, maps to OK.
        return switch (stage) {
            case 1 -> WARN;
            case 2 -> HOT;
            case 3 -> ALARM;
            default -> OK;
        };
    }

    /**
     * A slot ring: a trough ring, a proportional fill over it and,
     * when selected, an amber outline.
     */
    static void slotRing(GuiGraphicsExtractor g, int x, int y, float fraction, int fill, boolean selected) {
        if (selected) {
            // The outline sits one pixel outside the 22 px ring, so it is 24 px square.
            outlineRect(g, x - 1, y - 1, 24, 24, WARN);
        }
        ringPath(g, x, y, 1.0F, TROUGH);
        // The full trough is drawn first and the fill is drawn over it. The fill fraction is
        // clamped to 0–1.
        ringPath(g, x, y, Math.max(0F, Math.min(1F, fraction)), fill);
    }

    /**
     * Fills {@code fraction} of the 88 px slot-ring outline, walking the
     * bezel clockwise from the top middle.
     */
    private static void ringPath(GuiGraphicsExtractor g, int x, int y, float fraction, int colour) {
        // The 88 px perimeter is the 11 px top half, 22 px down the right, 22 px along the bottom,
        // 22 px up the left and the 11 px top-left half. Example: 0.5 draws 44 px, which is 11
        // top, 22 right and 11 bottom.
        int drawn = Math.round(88F * fraction);
        if (drawn <= 0) {
            return;
        }
        int seg = Math.min(drawn, 11);
        g.fill(x + 11, y, x + 11 + seg, y + 2, colour);       // top, →
        drawn -= seg;
        seg = Math.min(drawn, 22);
        if (seg > 0) {
            g.fill(x + 20, y, x + 22, y + seg, colour);       // right, ↓
        }
        drawn -= seg;
        seg = Math.min(drawn, 22);
        if (seg > 0) {
            g.fill(x + 22 - seg, y + 20, x + 22, y + 22, colour); // bottom, ←
        }
        drawn -= seg;
        seg = Math.min(drawn, 22);
        if (seg > 0) {
            g.fill(x, y + 22 - seg, x + 2, y + 22, colour);   // left, ↑
        }
        drawn -= seg;
        seg = Math.min(drawn, 11);
        if (seg > 0) {
            g.fill(x, y, x + seg, y + 2, colour);             // top-left closing arc
        }
    }

    /** Discrete filament pips; {@code lit} leading are filled, the rest outlined. */
    static void pips(GuiGraphicsExtractor g, int x, int y, int total, int lit, int colour) {
        // Pips sit 8 px apart: each is 6 px wide with a 2 px gap.
        for (int i = 0; i < total; i++) {
            int px = x + i * 8;
            if (i < lit) {
                g.fill(px, y, px + 6, y + 6, colour);
            } else {
                outlineRect(g, px, y, 6, 6, DIVIDER);
            }
        }
    }

    /**
     * A stage-coloured label plus the four-step segment bar: stages up
     * to the current one are lit, the current one is outlined.
     */
    static void stageBlock(GuiGraphicsExtractor g, Font font, int x, int y, int stage) {
        FailureStage reached = FailureStage.byCode(stage);
        g.text(font, Component.translatable(
                "gui.neropower.gauge.stage.label",
                Component.translatable(reached.translationKey())), x, y, stageColour(stage), false);
        for (int i = 0; i < 4; i++) {
            int cx = x + i * 24;
            // Segments are 23 px wide on a 24 px pitch. Each lit segment takes its own stage
            // colour, so stage 2 shows OK, WARN and HOT.
            g.fill(cx, y + 10, cx + 23, y + 17, i <= stage ? stageColour(i) : TROUGH);
            if (i == stage) {
                // The outline is one pixel larger on every side than the 23×7 segment.
                outlineRect(g, cx - 1, y + 9, 25, 9, TITLE);
            }
        }
    }

    /**
     * A bordered status chip outlined in {@code colour}, with a small
     * glyph: an open bracket, or a closed box when {@code closedGlyph}.
     * Returns the drawn width.
     */
    static int chip(GuiGraphicsExtractor g, Font font, int x, int y, Component text, int colour,
            boolean closedGlyph) {
        // The width is the text plus 6 px of padding and a 9 px glyph gutter. Example: 40 px of
        // text gives a 55 px chip.
        int width = font.width(text) + 6 + 9; // padding + glyph gutter
        g.fill(x, y, x + width, y + 11, TROUGH);
        outlineRect(g, x, y, width, 11, colour);
        int gx = x + 3;
        int gy = y + 2;
        g.fill(gx, gy + 6, gx + 7, gy + 7, colour); // bottom
        g.fill(gx, gy, gx + 1, gy + 7, colour);     // left
        g.fill(gx + 6, gy, gx + 7, gy + 7, colour); // right
        if (closedGlyph) {
            // Without the top bar, the glyph reads as an open bracket.
            g.fill(gx, gy, gx + 7, gy + 1, colour); // closed: the top plugs too
        }
        // The text starts at x + 12, clear of the 7 px glyph drawn at x + 3.
        g.text(font, text, x + 12, y + 2, colour, false);
        return width;
    }

    /**
     * The status line text: a stall names its cause, the thermal,
     * tripped and failing readouts have fixed text, running and any
     * other readout use the caller's copy.
     */
    static Component stallText(int readout, int stallCause, Component running, Component idle) {
        return switch (readout) {
            case BackEndReadout.WORK -> running;
            case BackEndReadout.STALL -> Component.translatable("gui.neropower.stall." + BackEndReadout.causeKey(stallCause));
            case BackEndReadout.HOT -> Component.translatable("gui.neropower.stall.hot");
            case BackEndReadout.TRIP -> Component.translatable("gui.neropower.stall.tripped");
            case BackEndReadout.FAIL -> Component.translatable("gui.neropower.stall.failing");
            default -> idle;
        };
    }

    /** Draws a status line; the failing readout is drawn in alarm red and blinks every 5 ticks when animated. */
    static void stallLine(GuiGraphicsExtractor g, Font font, int x, int y, Component text,
            int readout, long tick, boolean motion) {
        // When animated, the line is hidden whenever tick / 5 is odd, so it shows for 5 ticks and
        // hides for 5.
        if (readout == BackEndReadout.FAIL && motion && (tick / 5 % 2 == 1)) {
            return;
        }
        g.text(font, text, x, y, readout == BackEndReadout.FAIL ? ALARM : SUBTLE, false);
    }

    /**
     * The hover block for a status line: a label, the status and, for a
     * stall with a cause, the fix.
     */
    static void stallTooltip(List<Component> into, Component status, int readout, int stallCause) {
        into.add(Component.translatable("gui.neropower.gauge.status"));
        into.add(status);
        // CAUSE_NONE has no fix line.
        if (readout == BackEndReadout.STALL && stallCause != BackEndReadout.CAUSE_NONE) {
            into.add(Component.translatable("gui.neropower.stall.fix." + BackEndReadout.causeKey(stallCause)));
        }
    }

    /** One-pixel outline. */
    static void outlineRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int colour) {
        g.fill(x, y, x + w, y + 1, colour);
        g.fill(x, y + h - 1, x + w, y + h, colour);
        g.fill(x, y, x + 1, y + h, colour);
        g.fill(x + w - 1, y, x + w, y + h, colour);
    }

    /** Point-in-rect for tooltip targets; (x, y) is the top-left corner. */
    static boolean in(int mx, int my, int x, int y, int w, int h) {
        // The rectangle is half-open: the right and bottom edges fall outside it.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
