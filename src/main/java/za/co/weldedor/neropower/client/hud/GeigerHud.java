package za.co.weldedor.neropower.client.hud;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.HumanoidArm;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.radiation.client.GeigerReadModel;
import za.co.weldedor.nerotech.api.MachineSettings;

/**
 * The Geiger-counter overlay. Pure rendering: every number it shows arrives through
 * {@link GeigerReadModel}, so nothing here derives a reading.
 */
public final class GeigerHud {

    public static final int WIDTH = 92;
    public static final int HEIGHT = 54;
    /** Height while the off banner or a badge line is shown. */
    public static final int HEIGHT_TALL = 64;
    public static final int INSET = 12;
    public static final int OFF_BANNER_TICKS = 100;

    private static final int PLATE = 0xC011161D;
    private static final int EDGE = 0xFF05080D;
    private static final int TITLE = 0xFFD6ECFF;
    private static final int SUBTLE = 0xFF8DA0B4;
    private static final int DIVIDER = 0xFF2A3542;
    private static final int DOT_DARK = 0xFF11161D;
    private static final int LIME = 0xFFB6F23A;

    /**
     * Where the overlay sits on the screen.
     */
    public enum Corner {
        /** The default. */
        BOTTOM_LEFT,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT;

        /** Parse a stored corner; an unknown or null string reads as the default. */
        public static Corner parse(String text) {
            if (text != null) {
                for (Corner c : values()) {
                    if (c.name().equalsIgnoreCase(text.trim())) {
                        return c;
                    }
                }
            }
            return BOTTOM_LEFT;
        }
    }

    /** Band colour per band (index = band). */
    private static final int[] BAND = {0xFF2A3542, 0xFF8DA0B4, 0xFFE0B33A, 0xFFFF5438, 0xFFB6F23A};
    /** Each band's cell fill in the grid. */
    private static final int[] SHADE = {0xFF0B1119, 0xFF2C3F0A, 0xFF55781A, 0xFF86B52A, 0xFFB6F23A};
    /** Lower bound of each band on the 0..1000 reading; the last entry closes band 4. */
    private static final int[] BAND_FROM = {0, 10, 200, 500, 800, 1001};

    // The meter's geometry in the panel's local pixel space.
    private static final int DIAL_X = 3;
    private static final int DIAL_Y = 3;
    private static final int DIAL_CX = 23;
    private static final int DIAL_CY = 24;
    private static final int DIAL_OUTER = 22;
    private static final int DIAL_INNER = 17;
    private static final int NEEDLE = 20;
    private static final int GRID_X = 66;
    private static final int GRID_Y = 4;

    private static Corner corner = Corner.BOTTOM_LEFT;

    /** Sets the corner; {@code null} reads as the default. */
    public static void setCorner(Corner value) {
        corner = value == null ? Corner.BOTTOM_LEFT : value;
    }

    public static Corner corner() {
        return corner;
    }

    // ---- HUD-hiding probe, resolved once by reflection ----
    private static boolean hiddenResolved;
    @Nullable
    private static Field optionsHideGui;
    @Nullable
    private static Field guiHud;
    @Nullable
    private static Method hudIsHidden;

    private GeigerHud() {
    }

    /**
     * Paints the meter in the chosen corner. {@code partialTick} interpolates the needle and drives
     * the rim pulse when animations are enabled.
     */
    public static void extract(GuiGraphicsExtractor g, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (hudHidden(mc) || !GeigerReadModel.visible()) {
            return;
        }
        boolean off = GeigerReadModel.radiationOff();
        boolean waiting = GeigerReadModel.awaitingData();
        boolean banner = off && GeigerReadModel.heldTicks() < OFF_BANNER_TICKS;
        boolean badge = !banner && GeigerReadModel.badgeCarried();
        boolean live = !off && !waiting;
        boolean animate = MachineSettings.renderAnimationsEnabled();
        int height = banner || badge ? HEIGHT_TALL : HEIGHT;
        int screenW = g.guiWidth();
        int screenH = g.guiHeight();
        int x = left(screenW);
        int y = top(mc.player, screenW, screenH, height);
        Font font = mc.font;

        g.fill(x, y, x + WIDTH, y + height, PLATE);
        GeigerHud.outline(g, x, y, WIDTH, height, EDGE);

        int band = live ? GeigerReadModel.band() : 0;
        float level = live ? GeigerReadModel.needle(animate ? partialTick : 1.0F) : 0.0F;
        dial(g, x + DIAL_X, y + DIAL_Y, level, live);
        // The peril rim pulses around the dial at the top band.
        if (live && band == 4) {
            rim(g, x + DIAL_X, y + DIAL_Y, GeigerHud.rimColour(animate, partialTick));
        }
        grid(g, x + GRID_X, y + GRID_Y, live);

        Component value = live
                ? Component.translatable("gui.neropower.rad.value", GeigerReadModel.level())
                : Component.translatable("gui.neropower.rad.none");
        g.text(font, value, x + 3, y + 32, TITLE, false);
        if (live) {
            Component word = Component.translatable("gui.neropower.rad.band." + band);
            g.text(font, word, x + WIDTH - 3 - font.width(word), y + 32,
                    band == 0 ? SUBTLE : BAND[band], false);
        }
        if (banner) {
            List<FormattedCharSequence> lines = font.split(Component.translatable("gui.neropower.rad.off.long"), WIDTH - 6);
            for (int i = 0; i < lines.size() && i < 2; i++) {
                g.text(font, lines.get(i), x + 3, y + 42 + i * 10, SUBTLE, false);
            }
            return;
        }
        if (off) {
            g.text(font, Component.translatable("gui.neropower.rad.off"), x + 3, y + 42, SUBTLE, false);
        } else {
            int sources = GeigerReadModel.sourcesNear();
            String count = sources >= 99 ? "99+" : String.valueOf(sources);
            g.text(font, Component.translatable("gui.neropower.rad.sources", count), x + 3, y + 42,
                    SUBTLE, false);
        }
        if (badge) {
            String dose = compact(GeigerReadModel.highestBadge());
            g.text(font, Component.translatable("gui.neropower.rad.badge", dose), x + 3, y + 52,
                    SUBTLE, false);
        }
    }

    /** {@code 842} → {@code "842"}, {@code 12700} → {@code "12.7k"}, millions as {@code "M"}. */
    public static String compact(int reading) {
        int v = Math.max(0, reading);
        if (v < 1000) {
            return Integer.toString(v);
        }
        if (v < 1_000_000) {
            // Truncate (floor) to one decimal: 12_700 -> 12.7k.
            return String.format(Locale.ROOT, "%.1fk", Math.floor(v / 100.0) / 10.0);
        }
        return String.format(Locale.ROOT, "%.1fM", Math.floor(v / 100_000.0) / 10.0);
    }

    /**
     * The needle angle for a level: each band spans a fixed 36 degrees, with the level interpolated
     * inside its band. 180 sits dead left, 0 far right.
     */
    public static float needleAngle(float level) {
        float v = Math.max(0.0F, Math.min(1000.0F, level));
        int band = 4;
        for (int i = 0; i < 5; i++) {
            if (v < BAND_FROM[i + 1]) {
                band = i;
                break;
            }
        }
        float span = BAND_FROM[band + 1] - BAND_FROM[band] - (band == 4 ? 1 : 0);
        float within = Math.max(0.0F, Math.min(1.0F, (v - BAND_FROM[band]) / span));
        return 180.0F - (band + within) * 36.0F;
    }

    /** True while the HUD is hidden: {@code Options.hideGui}, or the Gui's hud reporting hidden. */
    private static boolean hudHidden(Minecraft mc) {
        if (!hiddenResolved) {
            hiddenResolved = true;
            try {
                optionsHideGui = Options.class.getDeclaredField("hideGui");
                optionsHideGui.setAccessible(true);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                optionsHideGui = null;
            }
            if (optionsHideGui == null) {
                try {
                    guiHud = Gui.class.getDeclaredField("hud");
                    guiHud.setAccessible(true);
                    hudIsHidden = guiHud.getType().getMethod("isHidden");
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    guiHud = null;
                    hudIsHidden = null;
                }
            }
        }
        try {
            if (optionsHideGui != null) {
                return optionsHideGui.getBoolean(mc.options);
            }
            if (guiHud == null || hudIsHidden == null) {
                return false;
            }
            Object hud = guiHud.get(mc.gui);
            return hud != null && Boolean.TRUE.equals(hudIsHidden.invoke(hud));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private static int left(int screenW) {
        return corner == Corner.TOP_RIGHT || corner == Corner.BOTTOM_RIGHT
                ? screenW - INSET - WIDTH : INSET;
    }

    private static int top(@Nullable LocalPlayer player, int screenW, int screenH, int height) {
        if (corner == Corner.TOP_LEFT || corner == Corner.TOP_RIGHT) {
            return INSET;
        }
        // Bottom corners: lift the panel clear of the offhand slot when it sits on this side of the hotbar.
        int bottom = screenH - INSET;
        if (player != null && !player.getOffhandItem().isEmpty() && screenW / 2 - 120 < 106) {
            boolean slotLeft = player.getMainArm() == HumanoidArm.RIGHT;
            if (slotLeft == (corner == Corner.BOTTOM_LEFT)) {
                bottom = screenH - 36;
            }
        }
        return bottom - height;
    }

    // ---- the needle ring meter ----

    /**
     * The meter: five band-colour zones over the top half of an annulus, drawn as horizontal runs,
     * then the needle as a ray from the centre to its angle, and a pivot dot.
     */
    private static void dial(GuiGraphicsExtractor g, int x, int y, float level, boolean live) {
        for (int row = 0; row <= DIAL_CY; row++) {
            int runStart = 0;
            int runColour = 0;
            for (int col = 0; col <= WIDTH / 2; col++) {
                int colour = col < WIDTH / 2 ? ringColour(col, row) : 0;
                if (colour != runColour) {
                    if (runColour != 0) {
                        g.fill(x + runStart, y + row, x + col, y + row + 1, runColour);
                    }
                    runStart = col;
                    runColour = colour;
                }
            }
        }
        double angle = Math.toRadians(live ? needleAngle(level) : 180.0);
        double dx = Math.cos(angle);
        double dy = -Math.sin(angle);
        for (int r = 2; r <= NEEDLE; r++) {
            int px = x + DIAL_CX + (int) Math.round(dx * r);
            int py = y + DIAL_CY + (int) Math.round(dy * r);
            g.fill(px, py, px + 1, py + 1, TITLE);
        }
        g.fill(x + DIAL_CX - 1, y + DIAL_CY - 1, x + DIAL_CX + 2, y + DIAL_CY + 2, SUBTLE);
    }

    /**
     * The dial colour at a local pixel: the zone by angle from the dial's left pole, drawn only
     * above the centreline and inside the annulus, with gaps at the seams between zones.
     * 0 = transparent.
     */
    private static int ringColour(int col, int row) {
        double dx = col + 0.5 - (DIAL_CX + 0.5);
        double dy = (DIAL_CY + 0.5) - (row + 0.5);
        double d2 = dx * dx + dy * dy;
        if (dy < 0 || d2 > (double) DIAL_OUTER * DIAL_OUTER || d2 < (double) DIAL_INNER * DIAL_INNER) {
            return 0;
        }
        double fromLeft = 180.0 - Math.toDegrees(Math.atan2(dy, dx));
        int band = Math.min(4, (int) (fromLeft / 36));
        double into = fromLeft - band * 36.0;
        if ((band > 0 && into < 1.5) || (band < 4 && into > 34.5)) {
            return 0;
        }
        return BAND[band];
    }

    /** The peril rim: a 1px arc just beyond the outer ring. */
    private static void rim(GuiGraphicsExtractor g, int x, int y, int colour) {
        for (int row = 0; row <= DIAL_CY; row++) {
            for (int col = 0; col < WIDTH / 2; col++) {
                double dx = col - DIAL_CX;
                double dy = DIAL_CY - row;
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d >= DIAL_OUTER + 0.5 && d < DIAL_OUTER + 1.5) {
                    g.fill(x + col, y + row, x + col + 1, y + row + 1, colour);
                }
            }
        }
    }

    /** The rim's colour: alpha pulsing on a 20-tick period, solid when animations are off. */
    private static int rimColour(boolean animate, float partialTick) {
        if (!animate) {
            return LIME;
        }
        double t = (GeigerReadModel.heldTicks() + partialTick) / 20.0;
        int alpha = (int) Math.round(255 * (0.7 + 0.3 * Math.sin(t * 2 * Math.PI)));
        return (alpha << 24) | 0xB6F23A;
    }

    // ---- the cell grid ----

    private static void grid(GuiGraphicsExtractor g, int x, int y, boolean live) {
        // Small tab above the grid's top edge.
        g.fill(x + 10, y - 3, x + 13, y - 1, SUBTLE);
        for (int i = 0; i < 9; i++) {
            int cx = x + (i % 3) * 8;
            int cy = y + (i / 3) * 8;
            if (!live) {
                GeigerHud.outline(g, cx, cy, 7, 7, DIVIDER);
                continue;
            }
            int band = GeigerReadModel.cellBand(i);
            g.fill(cx, cy, cx + 7, cy + 7, SHADE[band]);
            int dot = band == 4 ? DOT_DARK : TITLE;
            for (int d = 0; d < band; d++) {
                int px = cx + 2 + (d % 2) * 2;
                int py = cy + 2 + (d / 2) * 2;
                g.fill(px, py, px + 1, py + 1, dot);
            }
        }
        // A 9x9 outline around the centre cell.
        GeigerHud.outline(g, x + 7, y + 7, 9, 9, TITLE);
    }

    private static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int colour) {
        g.fill(x, y, x + w, y + 1, colour);
        g.fill(x, y + h - 1, x + w, y + h, colour);
        g.fill(x, y + 1, x + 1, y + h - 1, colour);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, colour);
    }
}
