package za.co.weldedor.neropower.storage.client;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import za.co.weldedor.neropower.failure.FailureStage;

/**
 * Shared drawing parts for the storage family's screens: the
 * <b>stored-percentage ring</b>, vertical bars, a pip row, the stage
 * panel, and the stall line.
 */
public final class StorageScreenKit {

    /**
     * Static helpers only.
     */
    private StorageScreenKit() {}

    // The storage family's stage palette.
    public static final int STABLE = 0xFF3CB043;
    public static final int WARNING = 0xFFE0B33A;
    public static final int UNSTABLE = 0xFFFF5438;
    public static final int FAILURE = 0xFFFF3824;

    public static final int VALUE = 0xFFD6ECFF;
    public static final int SUBTLE = 0xFF8DA0B4;
    public static final int VIOLET = 0xFF9B7BFF;
    public static final int VIOLET_DIM = 0xFF5B3FD6;
    /** Cryo-coolant. */
    public static final int CRYO = 0xFF7FD8F0;
    /** Warmth. */
    public static final int WARMTH = 0xFFE0543A;

    public static final int EDGE = 0xFF05080D;
    public static final int TROUGH = 0xFF0B1119;
    public static final int DIVIDER = 0xFF2A3542;

    /**
     * Same colour value as WARNING.
     */
    public static final int ENERGY = 0xFFE0B33A;
    public static final int CAN = 0xFFFFA028;

    /**
     * Vertical bar: fills bottom-up to the permille, with a two-pixel cap
     * of the fill colour always drawn at the top.
     */
    public static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, int permille, int color) {
        // The edge sits one pixel outside, so the drawn box is w + 2 by h + 2.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, EDGE);
        g.fill(x, y, x + w, y + h, TROUGH);
        // With h 46, a permille of 500 fills 23 pixels.
        int fill = Math.round(h * Math.max(0, Math.min(1000, permille)) / 1000.0f);
        if (fill > 0) g.fill(x, y + h - fill, x + w, y + h, color);
        // Drawn after the fill and even at zero, so an empty bar still shows its colour.
        g.fill(x, y, x + w, y + 2, color);
    }

    /** Stage panel: the stage name and a strip of up to four stage cells. */
    public static void stage(GuiGraphicsExtractor g, Font font, int x, int y, FailureStage stage) {
        int color = stageColor(stage);
        g.text(font, Component.translatable("gui.neropower.gauge.stage.line",
                Component.translatable("neropower.failure.stage." + stage.name().toLowerCase(Locale.ROOT))),
                x, y, color, false);
        FailureStage[] values = FailureStage.values();
        // At most four cells. The 24-pixel pitch with 23-wide cells leaves a one-pixel gap.
        // Reached compares code(), not declaration order.
        for (int i = 0; i < values.length && i < 4; i++) {
            int bx = x + i * 24;
            boolean reached = values[i].code() <= stage.code();
            // The highlight is drawn first and is one pixel larger, so the cell on top leaves a
            // frame around the current stage.
            if (values[i] == stage) g.fill(bx - 1, y + 9, bx + 24, y + 18, VALUE);
            g.fill(bx, y + 10, bx + 23, y + 17, reached ? stageColor(values[i]) : TROUGH);
        }
    }

    /** Segments of the storage ring. */
    public static final int RING_SEGMENTS = 24;

    /**
     * The stored-percentage face: 24 radial segments, dim when dark, lit
     * clockwise from the top up to the level in {@code lit}, with the
     * percentage printed in the middle.
     */
    public static void ring(GuiGraphicsExtractor g, Font font, int x, int y, int permille, int lit) {
        int cx = x + 23, cy = y + 23, radius = 19;
        // 500 lights 12 of 24 segments; values outside 0..1000 clamp to none or all.
        int litCount = Math.max(0, Math.min(RING_SEGMENTS,
                Math.round(RING_SEGMENTS * permille / 1000.0f)));
        for (int s = 0; s < RING_SEGMENTS; s++) {
            // The half-segment offset centres segment 0 just right of the top. The -90 starts at
            // the top, and with screen y growing downward, rising angles run clockwise.
            double angle = Math.toRadians(s * (360.0 / RING_SEGMENTS) + 360.0 / RING_SEGMENTS / 2 - 90);
            // The -2 centres each 4 by 4 square on its point.
            int sx = cx + (int) Math.round(Math.cos(angle) * radius) - 2;
            int sy = cy + (int) Math.round(Math.sin(angle) * radius) - 2;
            g.fill(sx, sy, sx + 4, sy + 4, s < litCount ? lit : TROUGH);
        }
        // Integer division truncates, so 999 prints as 99%.
        String pct = (permille / 10) + "%";
        g.text(font, Component.literal(pct), cx - font.width(pct) / 2, cy - 4, VALUE, false);
    }

    /**
     * The stall strip: {@code running} while it works, {@code idle} when
     * idle, or the shared wording for every other readout state.
     */
    public static Component stallLine(int readout, int cause, Component idle, Component running) {
        // 0 is idle and 1 is running. Only 2 uses the cause. 3 and 4 have fixed wording, and every
        // other value reads failing.
        return switch (readout) {
            case 1 -> running;
            case 0 -> idle;
            case 2 -> Component.translatable("gui.neropower.stall." + stallKey(cause));
            case 3 -> Component.translatable("gui.neropower.stall.hot");
            case 4 -> Component.translatable("gui.neropower.stall.tripped");
            default -> Component.translatable("gui.neropower.stall.failing");
        };
    }

    /**
     * A row of {@code count} pips filling left-to-right; the first
     * {@code lit} are solid, the rest drawn hollow.
     */
    public static void pips(GuiGraphicsExtractor g, int x, int y, int count, int lit, int fillColor) {
        for (int i = 0; i < count; i++) {
            int cx = x + i * 8;
            // 8-pixel pitch with 6-wide pips leaves a two-pixel gap.
            if (i < lit) g.fill(cx, y, cx + 6, y + 10, fillColor);
            else {
                g.fill(cx, y, cx + 6, y + 10, DIVIDER);
                g.fill(cx + 1, y + 1, cx + 5, y + 9, TROUGH);
            }
        }
    }

    public static int stageColor(FailureStage stage) {
        // No default: this must list every FailureStage constant, and a new constant will not
        // compile until it is added.
        return switch (stage) {
            case STABLE -> STABLE;
            case WARNING -> WARNING;
            case UNSTABLE -> UNSTABLE;
            case FAILURE -> FAILURE;
        };
    }

    /**
     * Causes outside 1..15, including 0, map to "none".
     */
    public static String stallKey(int cause) {
        return switch (cause) {
            case 1 -> "not_formed";
            case 2 -> "no_fuel";
            case 3 -> "no_steam";
            case 4 -> "no_water";
            case 5 -> "exhaust_blocked";
            case 6 -> "no_heat_sink";
            case 7 -> "output_full";
            case 8 -> "buffer_full";
            case 9 -> "no_power";
            case 10 -> "no_lens";
            case 11 -> "no_link";
            case 12 -> "beam_blocked";
            case 13 -> "no_coolant";
            case 14 -> "nothing_to_do";
            case 15 -> "locked_out";
            default -> "none";
        };
    }
}
