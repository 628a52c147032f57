/*
 * Draws the fission core's panel on top of PowerMachineScreen and answers its sampling, tooltip
 * and click hooks. extractReadout paints the tanks, rod burnup bars, breeding bar, mode button,
 * failure stage tower and text lines each frame from values read off the menu. sampleReadout feeds
 * the same values into rate windows, and the tooltip builders read rates from those windows for
 * trends and time estimates. readoutTooltip picks one tooltip by testing panel regions in a fixed
 * order, and a click on the enabled mode button sends an encoded button action through the game
 * mode; the screen redraws from whatever the menu then reports.
 */
package za.co.weldedor.neropower.fission.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.fission.FissionCoreBlockEntity;
import za.co.weldedor.neropower.fission.FissionCoreMenu;
import za.co.weldedor.neropower.fission.ReactorMode;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.nerotech.api.MachineSettings;

/**
 * Fission Core screen (176x222): water and steam tanks, rod burnup bars, the
 * mode button, breeding progress, the failure stage tower and the status lines.
 */
public class FissionCoreScreen extends PowerMachineScreen<FissionCoreMenu> {

    /**
     * Colours are packed ARGB; LOCKED has alpha 0xA0, so the locked shade lets the slot beneath
     * show through partly.
     */
    private static final int LABEL = 0xFFD6ECFF;
    private static final int SUBTLE = 0xFF8DA0B4;
    private static final int NOMINAL = 0xFF3CB043;
    private static final int WARNING = 0xFFE0B33A;
    private static final int DANGER = 0xFFFF5438;
    private static final int FAILURE = 0xFFFF3824;
    private static final int LOCKED = 0xA0050A10;
    private static final int EDGE = 0xFF05080D;
    private static final int TROUGH = 0xFF0B1119;
    private static final int DIVIDER = 0xFF2A3542;
    private static final int WATER = 0xFF3F76E4;
    private static final int STEAM = 0xFFE8ECEF;
    private static final int BURNUP = 0xFFE0B33A;
    private static final int BREED = 0xFFCC7012;
    private static final int BUTTON = 0xFF1B232E;
    private static final int BUTTON_HOVER = 0xFF2A3542;

    /**
     * Two 14x46 tank columns sharing top y 20, in panel-relative pixels; the tooltip hit tests use
     * these same constants, so moving a tank means changing only these.
     */
    private static final int T1_X = 34;
    private static final int T2_X = 52;
    private static final int T_Y = 20;
    private static final int T_W = 14;
    private static final int T_H = 46;

    /**
     * Top-left corner of the 16x8 breeding bar, panel-relative.
     */
    private static final int A1_X = 94;
    private static final int A1_Y = 64;

    /**
     * Mode button rectangle; B1_X also serves as the left margin of every text line.
     */
    private static final int B1_X = 8;
    private static final int B1_Y = 70;
    private static final int B1_W = 62;
    private static final int B1_H = 12;

    /**
     * Text rows: L0 breeding, L1 rods, L2 shell and poison, S stall line; the tooltip tests give
     * each row 9 pixels of height.
     */
    private static final int L0_Y = 86;

    /**
     * Failure tower box; its four 21-pixel cells at a 23-pixel pitch end at 2 + 3*23 + 21 = 92,
     * inside the 96-pixel width.
     */
    private static final int ST_X = 76;
    private static final int ST_Y = 79;
    private static final int ST_W = 96;
    private static final int ST_H = 17;

    private static final int L1_Y = 98;
    private static final int L2_Y = 107;
    private static final int S_Y = 116;
    // Hover width of the full-width text lines.
    private static final int LINE_W = 160;

    /** Sample window for the slowly changing readouts (rods, poison, breeding). */
    private static final int SLOW_WINDOW_TICKS = 1200;
    private static final long SLOW_JUMP_RESET = 300L;
    // Poison changes slower than this (percent per minute) read as steady.
    private static final double POISON_DEADBAND_PERCENT_PER_MINUTE = 0.05;

    /**
     * One window per rod slot, indexed like the rod slots; the constructor fills it, since a new
     * array holds only nulls.
     */
    private final GaugeMath.RateWindow[] rodWindows = new GaugeMath.RateWindow[FissionCoreBlockEntity.ROD_SLOTS];
    private final GaugeMath.RateWindow poisonWindow = new GaugeMath.RateWindow(SLOW_JUMP_RESET, SLOW_WINDOW_TICKS);
    private final GaugeMath.RateWindow breedWindow = new GaugeMath.RateWindow(SLOW_JUMP_RESET, SLOW_WINDOW_TICKS);
    /**
     * Water and steam use the default RateWindow constructor, unlike the slow readouts above.
     */
    private final GaugeMath.RateWindow waterWindow = new GaugeMath.RateWindow();
    private final GaugeMath.RateWindow steamWindow = new GaugeMath.RateWindow();

    public FissionCoreScreen(FissionCoreMenu menu, Inventory inventory, Component title) {
        // Panel is 176 wide and 222 tall.
        super(menu, inventory, title, 176, 222);
        for (int i = 0; i < rodWindows.length; i++) {
            rodWindows[i] = new GaugeMath.RateWindow(SLOW_JUMP_RESET, SLOW_WINDOW_TICKS);
        }
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        // The tanks are lit by the acting mode, mode(), not by the requested mode.
        boolean steam = menu.mode() == ReactorMode.STEAM;

        tank(g, x + T1_X, y + T_Y, steam, menu.waterMb(), menu.waterCapacityMb(), WATER);
        tank(g, x + T2_X, y + T_Y, steam, menu.steamMb(), menu.steamCapacityMb(), STEAM);

        // Rod channels: channels beyond the usable count are shaded as locked;
        // loaded rods show the burnup left as a bar along the slot's bottom.
        int usable = menu.usableRodSlots();
        // Menu slots 0 to ROD_SLOTS-1 are taken as the rod slots; slot x and y are panel-relative,
        // hence the leftPos and topPos offsets.
        for (int slot = 0; slot < FissionCoreBlockEntity.ROD_SLOTS; slot++) {
            Slot s = menu.slots.get(slot);
            int sx = x + s.x;
            int sy = y + s.y;
            if (slot >= usable) {
                g.fill(sx, sy, sx + 16, sy + 16, LOCKED);
            } else if (!s.getItem().isEmpty()) {
                // Burnup is permille of the rod used, so left runs from 1000 down to 0.
                int left = 1000 - menu.rodBurnup(slot);
                g.fill(sx + 1, sy + 13, sx + 15, sy + 15, TROUGH);
                // Example: burnup 250 leaves 750, and 14 * 750 / 1000 = 10.5 rounds to 11 pixels;
                // below 100 left, under 10%, the bar turns red.
                int w = Math.round(14f * left / 1000f);
                if (w > 0) {
                    g.fill(sx + 1, sy + 13, sx + 1 + w, sy + 15,
                            left < 100 ? DANGER : BURNUP); // burnup left; red when nearly spent
                }
            }
        }

        // Breeding progress bar
        g.fill(x + A1_X, y + A1_Y, x + A1_X + 16, y + A1_Y + 8, DIVIDER);
        g.fill(x + A1_X + 1, y + A1_Y + 1, x + A1_X + 15, y + A1_Y + 7, TROUGH);
        // A breedPermille of 500 fills 7 of the 14 inner pixels; zero draws no bar.
        int fill = Math.round(14f * menu.breedPermille() / 1000f);
        if (fill > 0) {
            g.fill(x + A1_X + 1, y + A1_Y + 1, x + A1_X + 1 + fill, y + A1_Y + 7, BREED);
        }

        // Mode button: the requested mode is the label.
        boolean enabled = modeButtonEnabled();
        // Hover is tested in panel coordinates, and a disabled button never highlights.
        boolean hover = enabled && inRect(mouseX - x, mouseY - y, B1_X, B1_Y, B1_W, B1_H);
        g.fill(x + B1_X - 1, y + B1_Y - 1, x + B1_X + B1_W + 1, y + B1_Y + B1_H + 1, EDGE);
        g.fill(x + B1_X, y + B1_Y, x + B1_X + B1_W, y + B1_Y + B1_H,
                hover ? BUTTON_HOVER : BUTTON);
        Component modeLabel = Component.translatable(menu.requestedMode().translationKey());
        // Centres the label; Math.max(2, ...) keeps a 2-pixel pad when the label is wider than the
        // button and the centred offset would go negative. A 40-pixel label starts at (62 - 40) /
        // 2 = 11.
        int tw = font.width(modeLabel);
        g.text(font, modeLabel, x + B1_X + Math.max(2, (B1_W - tw) / 2), y + B1_Y + 2,
                enabled ? LABEL : SUBTLE, false);

        // Breeding status line
        Component breed = menu.blankets() > 0
                ? Component.translatable("gui.neropower.fission_core.breed",
                menu.breedPermille() / 10)
                : Component.translatable("gui.neropower.fission_core.no_blankets");
        // breedPermille / 10 is whole percent by integer division, e.g. 457 shows 45; the line
        // turns grey when no blankets are present.
        g.text(font, breed, x + B1_X, y + L0_Y, menu.blankets() > 0 ? LABEL : SUBTLE, false);

        // Failure tower: four stage cells light up to the current stage; the
        // active stage names itself.
        FailureStage stage = FailureStage.byCode(menu.failureStageCode());
        int stageColor = stageColor(stage);
        g.fill(x + ST_X, y + ST_Y, x + ST_X + ST_W, y + ST_Y + ST_H, DIVIDER);
        g.fill(x + ST_X + 1, y + ST_Y + 1, x + ST_X + ST_W - 1, y + ST_Y + ST_H - 1, TROUGH);
        // Cells with index up to the stage code light up, each in the colour of the stage whose
        // code equals its index; the rest stay DIVIDER.
        for (int cell = 0; cell < 4; cell++) {
            // Cell 3 starts 71 pixels in and ends at 92, still inside the box.
            int cx = x + ST_X + 2 + cell * 23;
            g.fill(cx, y + ST_Y + 12, cx + 21, y + ST_Y + 15,
                    cell <= stage.code() ? stageColor(FailureStage.byCode(cell)) : DIVIDER);
        }
        g.text(font, Component.translatable(stage.translationKey()), x + ST_X + 3, y + ST_Y + 2,
                stageColor, false);

        // Core summary lines: rods loaded, shell facts, and the status line; each
        // has its own tooltip.
        int shell = menu.shellSize();
        // Loaded count over usable channels, plus the most spent rod's burnup as whole percent.
        g.text(font, Component.translatable("gui.neropower.fission_core.rods",
                loadedRods(), usable, worstBurnup() / 10), x + B1_X, y + L1_Y, LABEL, false);
        if (shell > 0) {
            int poison = menu.poison();
            // Poison is permille: above 800 (80%) the line is red, above 500 amber.
            int poisonColor = poison > 800 ? DANGER : poison > 500 ? WARNING : LABEL;
            g.text(font, Component.translatable("gui.neropower.fission_core.status",
                    shell, menu.controlRodPermille() / 10, poison / 10), x + B1_X, y + L2_Y, poisonColor, false);
        } else {
            g.text(font, Component.translatable("gui.neropower.fission_core.unformed"), x + B1_X, y + L2_Y, WARNING, false);
        }
        // The same readout code also steers stallLine and stallColor.
        int readout = menu.readout();
        // Readout 5 (failing) blinks the status line.
        boolean blinkOff = readout == 5
                && MachineSettings.renderAnimationsEnabled()
                && gameTick() / 5 % 2 == 1;
        if (!blinkOff) {
            g.text(font, stallLine(), x + B1_X, y + S_Y, stallColor(), false);
        }
    }

    /** A tank gauge filling upward with the stored amount; drawn empty outside steam mode. */
    private void tank(
            GuiGraphicsExtractor g,
            int tx,
            int ty,
            boolean on,
            long amount,
            long capacity,
            int color
    ) {
        // The border is EDGE when the tank is active and DIVIDER when not.
        g.fill(tx - 1, ty - 1, tx + T_W + 1, ty + T_H + 1, on ? EDGE : DIVIDER);
        g.fill(tx, ty, tx + T_W, ty + T_H, TROUGH);
        // Returning here keeps inactive tanks empty and avoids dividing by a zero capacity.
        if (!on || capacity <= 0) {
            return;
        }
        // Multiplied in long before the cast, and Math.min caps an overfilled tank at full height.
        // Example: 3000 of 8000 mB gives 3000 * 46 / 8000 = 17 pixels.
        int h = (int) Math.min(T_H, amount * T_H / capacity);
        if (h > 0) {
            g.fill(tx, ty + T_H - h, tx + T_W, ty + T_H, color);
        }
        // Top cap in the tank's colour.
        g.fill(tx, ty, tx + T_W, ty + 2, color);
    }

    /** Stage colour shared by the tower cells and the stage label. */
    private static int stageColor(FailureStage stage) {
        // The switch expression covers every FailureStage constant with no default, so adding a
        // stage stops compilation until it gets a colour here.
        return switch (stage) {
            case STABLE -> NOMINAL;
            case WARNING -> WARNING;
            case UNSTABLE -> DANGER;
            case FAILURE -> FAILURE;
        };
    }

    /**
     * Counts only usable channels, the same test the draw loop uses, so rods sitting in locked
     * channels are ignored.
     */
    private int loadedRods() {
        int n = 0;
        for (int slot = 0; slot < menu.usableRodSlots(); slot++) {
            if (!menu.slots.get(slot).getItem().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Highest burnup among loaded usable rods, i.e. the most spent one; 0 when none are loaded.
     */
    private int worstBurnup() {
        int worst = 0;
        for (int slot = 0; slot < menu.usableRodSlots(); slot++) {
            if (!menu.slots.get(slot).getItem().isEmpty()) {
                worst = Math.max(worst, menu.rodBurnup(slot));
            }
        }
        return worst;
    }

    /**
     * Full machine state. The hot (3) and failing (5) readouts come before the
     * stall cause.
     */
    private Component stallLine() {
        // Readouts 3 and 5 take precedence over any stall cause, so the cause only matters past
        // those checks.
        int cause = menu.stallCause();
        if (menu.readout() == 3) {
            return Component.translatable("gui.neropower.stall.hot");
        }
        if (menu.readout() == 5) {
            return Component.translatable("gui.neropower.stall.failing");
        }
        // Case labels need the STALL_* values to be compile-time int constants.
        return switch (cause) {
            case FissionCoreBlockEntity.STALL_UNFORMED ->
                    Component.translatable("gui.neropower.stall.fission.unformed");
            case FissionCoreBlockEntity.STALL_NO_FUEL ->
                    Component.translatable("gui.neropower.stall.fission.no_fuel");
            case FissionCoreBlockEntity.STALL_POISONED ->
                    Component.translatable("gui.neropower.stall.fission.poisoned");
            case FissionCoreBlockEntity.STALL_NO_WATER ->
                    Component.translatable("gui.neropower.stall.fission.no_water");
            case FissionCoreBlockEntity.STALL_STEAM_FULL ->
                    Component.translatable("gui.neropower.stall.fission.steam_full");
            case FissionCoreBlockEntity.STALL_NO_ROOM ->
                    Component.translatable("gui.neropower.stall.fission.no_room");
            case FissionCoreBlockEntity.STALL_SCRAM ->
                    Component.translatable("gui.neropower.stall.fission.scram", GaugeMath.duration(menu.scramTicks()));
            // Reached for STALL_NONE and any unlisted cause: readout 1 reports a running core,
            // boiling in steam mode and generating otherwise, both with the rate; anything else
            // reads idle.
            default -> menu.readout() == 1
                    ? menu.mode() == ReactorMode.STEAM
                    ? Component.translatable("gui.neropower.stall.fission.boiling", menu.rate())
                    : Component.translatable("gui.neropower.stall.fission.generating", menu.rate())
                    : Component.translatable("gui.neropower.stall.fission.idle");
        };
    }

    /**
     * Keeps stallLine's precedence so text and colour agree: hot amber, failing red, scram red,
     * other causes amber, no cause green while running and grey otherwise.
     */
    private int stallColor() {
        int cause = menu.stallCause();
        if (menu.readout() == 3) {
            return WARNING;
        }
        if (menu.readout() == 5) {
            return DANGER;
        }
        if (cause == FissionCoreBlockEntity.STALL_NONE) {
            return menu.readout() == 1 ? NOMINAL : SUBTLE;
        }
        return cause == FissionCoreBlockEntity.STALL_SCRAM ? DANGER : WARNING;
    }

    /**
     * The mode can only be switched below WARNING, and switching to steam needs
     * at least one steam port. Greyed buttons still explain themselves in the tooltip.
     */
    private boolean modeButtonEnabled() {
        // Any stage at or above WARNING locks the button.
        if (menu.failureStageCode() >= FailureStage.WARNING.code()) {
            return false;
        }
        // Leaving a requested steam mode is always allowed; moving toward steam needs a steam
        // port.
        return menu.requestedMode() == ReactorMode.STEAM || menu.steamPorts() > 0;
    }

    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: the right and bottom edges are excluded, matching the exclusive end
        // corners passed to fill.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // --- tooltips ------------------------------------------------------------------------------

    @Override
    protected void sampleReadout(long tick) {
        // Locked and empty channels are reset every sample, so a rod inserted later starts with a
        // fresh rate.
        for (int i = 0; i < rodWindows.length; i++) {
            // Locked or empty channels have no rate; their window starts over.
            if (i < menu.usableRodSlots() && !menu.slots.get(i).getItem().isEmpty()) {
                rodWindows[i].sample(tick, menu.rodBurnup(i));
            } else {
                rodWindows[i].reset();
            }
        }
        // Poison and breeding are sampled even when the shell is unformed.
        poisonWindow.sample(tick, menu.poison());
        breedWindow.sample(tick, menu.breedPermille());
        waterWindow.sample(tick, menu.waterMb());
        steamWindow.sample(tick, menu.steamMb());
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // mx and my are panel-relative here. The first matching region wins, so tanks, button,
        // breeding and tower come before any text line.
        if (inRect(mx, my, T1_X, T_Y, T_W, T_H)) {
            tankTooltip(lines, "fission.water", menu.waterMb(), menu.waterCapacityMb(), waterWindow, false);
        } else if (inRect(mx, my, T2_X, T_Y, T_W, T_H)) {
            tankTooltip(lines, "fission.steam", menu.steamMb(), menu.steamCapacityMb(), steamWindow, true);
        } else if (inRect(mx, my, B1_X, B1_Y, B1_W, B1_H)) {
            modeTooltip(lines);
        } else if (inRect(mx, my, A1_X, A1_Y, 16, 8) || overLines(mx, my, B1_X, L0_Y, 9, 0, 0, B1_W)) {
            breedTooltip(lines);
        } else if (inRect(mx, my, ST_X, ST_Y, ST_W, ST_H)) {
            stageTooltip(lines);
        } else if (!overLines(mx, my, B1_X, L1_Y, 9, 0, 0, LINE_W) && !overEmptyRod(mx, my)) {
            if (overLines(mx, my, B1_X, L2_Y, 9, 0, 0, LINE_W)) {
                // Shell size, control rods, moderator, blankets and poison.
                shellTooltip(lines);
            } else if (overEmptySlot(mx, my, FissionCoreBlockEntity.PELLET_SLOT)) {
                lines.add(GaugeTooltips.tr("fission.pallurite_slot"));
            } else if (overEmptySlot(mx, my, FissionCoreBlockEntity.ECONOMIZER_SLOT)) {
                lines.add(GaugeTooltips.tr("fission.economizer_slot"));
            } else if (overLines(mx, my, B1_X, S_Y, 9, 0, 0, LINE_W)) {
                lines.add(GaugeTooltips.tr("status"));
                lines.add(stallLine());
                // The fix text and guide pointer appear only when a fix key exists; a core with no
                // stall cause gets just the status line.
                String fix = stallFixKey(menu.readout(), menu.stallCause());
                if (fix != null) {
                    lines.add(Component.translatable(fix));
                    lines.add(Component.translatable("gui.neropower.guide.see_guide")
                            .withStyle(ChatFormatting.GRAY));
                }
            }
        } else {
            burnupTooltip(lines);
        }
    }

    /**
     * The translation key of the fix for a fission stall, or null when the
     * stall cause has none.
     */
    static String stallFixKey(int readout, int cause) {
        // Static and fed raw codes, so it needs no menu; the hot and failing readouts share one
        // fix and come before the cause.
        if (readout == 3 || readout == 5) {
            return "gui.neropower.stall.fix.fission_hot";
        }
        return switch (cause) {
            case FissionCoreBlockEntity.STALL_UNFORMED ->
                    "gui.neropower.stall.fix.not_formed";
            case FissionCoreBlockEntity.STALL_NO_FUEL ->
                    "gui.neropower.stall.fix.fission_no_fuel";
            case FissionCoreBlockEntity.STALL_POISONED ->
                    "gui.neropower.stall.fix.fission_poisoned";
            case FissionCoreBlockEntity.STALL_NO_WATER ->
                    "gui.neropower.stall.fix.fission_no_water";
            case FissionCoreBlockEntity.STALL_STEAM_FULL ->
                    "gui.neropower.stall.fix.fission_steam_full";
            case FissionCoreBlockEntity.STALL_NO_ROOM ->
                    "gui.neropower.stall.fix.buffer_full";
            case FissionCoreBlockEntity.STALL_SCRAM ->
                    "gui.neropower.stall.fix.fission_scram";
            // STALL_NONE and unknown causes have no fix; the caller then adds nothing more.
            default -> null;
        };
    }

    /**
     * Locked channels count too when their slot is empty.
     */
    private boolean overEmptyRod(int mx, int my) {
        for (int slot = 0; slot < FissionCoreBlockEntity.ROD_SLOTS; slot++) {
            if (overEmptySlot(mx, my, slot)) {
                return true;
            }
        }
        return false;
    }

    private boolean overEmptySlot(int mx, int my, int index) {
        // Bounds check so an index past the menu's slot list returns false instead of throwing.
        if (index < 0 || index >= menu.slots.size()) {
            return false;
        }
        Slot s = menu.slots.get(index);
        return s.getItem().isEmpty() && inRect(mx, my, s.x, s.y, 16, 16);
    }

    private void tankTooltip(
            List<Component> lines,
            String key,
            long amount,
            long capacity,
            GaugeMath.RateWindow window,
            boolean steamTank
    ) {
        lines.add(GaugeTooltips.tr(key));
        // Tanks are used only in the acting steam mode, so outside it the tooltip ends after this
        // note.
        if (menu.mode() != ReactorMode.STEAM) {
            lines.add(GaugeTooltips.tr("fission.steam_only"));
            return;
        }
        // The empty note is added in addition to the amount line, not instead of it.
        if (amount <= 0) {
            lines.add(GaugeTooltips.tr("fission.tank_empty"));
        }
        lines.add(GaugeTooltips.tr("fission.tank_amount", amount, capacity));
        // Sampled per tick; times 20 gives per second at 20 game ticks a second, e.g. 2.5 per tick
        // shows 50.
        double perTick = window.perTick();
        if (perTick != 0.0) {
            lines.add(GaugeTooltips.tr("fission.tank_rate", Math.round(perTick * 20)));
        }
        // The full warning is only for the steam tank, and a zero capacity never counts as full.
        if (steamTank && capacity > 0 && amount >= capacity) {
            lines.add(GaugeTooltips.tr("fission.steam_full"));
        }
    }

    private void modeTooltip(List<Component> lines) {
        lines.add(Component.translatable(menu.requestedMode().translationKey()));
        lines.add(GaugeTooltips.tr("fission.mode_tip"));
        // The port note appears only while direct is requested, when the button would move to
        // steam; otherwise the hot note. These mirror the two checks in modeButtonEnabled.
        if (menu.steamPorts() <= 0 && menu.requestedMode() == ReactorMode.DIRECT) {
            lines.add(GaugeTooltips.tr("fission.mode_needs_port"));
        } else if (menu.failureStageCode() >= FailureStage.WARNING.code()) {
            lines.add(GaugeTooltips.tr("fission.mode_hot"));
        }
        // Requested and acting modes differ: steam was asked for but the core runs direct.
        if (menu.requestedMode() == ReactorMode.STEAM && menu.mode() == ReactorMode.DIRECT) {
            lines.add(GaugeTooltips.tr("fission.mode_fallback")); // REQUESTED steam, ACTING direct
        }
        if (menu.cryoFed()) {
            lines.add(GaugeTooltips.tr("fission.cryo", GaugeTooltips.percentOf(menu.cryoBandPermille())));
        }
    }

    private void breedTooltip(List<Component> lines) {
        lines.add(GaugeTooltips.tr("fission.breeding"));
        if (menu.blankets() <= 0) {
            lines.add(Component.translatable("gui.neropower.fission_core.no_blankets"));
            return;
        }
        int permille = menu.breedPermille();
        // Shows what is left to the next breed, e.g. 300 permille done leaves 700.
        lines.add(GaugeTooltips.tr("fission.breed_next", GaugeTooltips.percentOf(1000 - permille)));
        double perTick = breedWindow.perTick();
        // An estimate appears only while progress is rising.
        if (perTick > 0) {
            lines.add(GaugeTooltips.tr("fission.breed_eta",
                    GaugeMath.duration(GaugeMath.ticksRemaining(permille, perTick))));
        }
        lines.add(GaugeTooltips.tr("fission.blankets", menu.blanketsCounted(), menu.blankets(), menu.blanketsMax()));
        lines.add(GaugeTooltips.tr("fission.breed_runs"));
    }

    private void stageTooltip(List<Component> lines) {
        lines.add(GaugeTooltips.tr("fission.stage_title"));
        FailureStage stage = FailureStage.byCode(menu.failureStageCode());
        lines.add(Component.translatable(stage.translationKey()));
        // The fraction is scaled to permille for percentOf, e.g. 0.4237 * 1000 = 423.7 rounds to
        // 424.
        lines.add(GaugeTooltips.tr("fission.stage_heat",
                GaugeTooltips.percentOf(Math.round(menu.heatFraction() * 1000f))));
        lines.add(GaugeTooltips.tr("fission.stage_failure"));
    }

    private void burnupTooltip(List<Component> lines) {
        lines.add(GaugeTooltips.tr("fission.burnup"));
        int usable = menu.usableRodSlots();
        // One line per channel, numbered from 1, so locked and empty channels are listed too.
        for (int slot = 0; slot < FissionCoreBlockEntity.ROD_SLOTS; slot++) {
            int n = slot + 1;
            if (slot >= usable) {
                lines.add(GaugeTooltips.tr("fission.rod_locked", n));
            } else if (menu.slots.get(slot).getItem().isEmpty()) {
                lines.add(GaugeTooltips.tr("fission.rod_empty", n));
            } else {
                int burnup = menu.rodBurnup(slot);
                double perTick = rodWindows[slot].perTick();
                // -1 marks an unknown time; a rate of zero or less, as after a reset window, falls
                // back to the plain burnup line.
                long left = perTick > 0 ? GaugeMath.ticksRemaining(burnup, perTick) : -1;
                if (left >= 0) {
                    // With a known burn rate, also show the rate and the time left.
                    lines.add(GaugeTooltips.tr("fission.rod_burning", n, GaugeTooltips.percentOf(burnup),
                            GaugeTooltips.percentPerMinute(perTick), GaugeMath.duration(left)));
                } else {
                    lines.add(GaugeTooltips.tr("fission.rod", n, GaugeTooltips.percentOf(burnup)));
                }
            }
        }
    }

    private void shellTooltip(List<Component> lines) {
        lines.add(GaugeTooltips.tr("fission.shell"));
        int shell = menu.shellSize();
        // An unformed shell has no size, control, moderator or poison figures to show.
        if (shell <= 0) {
            lines.add(Component.translatable("gui.neropower.fission_core.unformed"));
            return;
        }
        lines.add(GaugeTooltips.tr("fission.shell_size", shell, menu.usableRodSlots()));
        lines.add(GaugeTooltips.tr("fission.control", GaugeTooltips.percentOf(menu.controlRodPermille())));
        lines.add(GaugeTooltips.tr("fission.moderator", GaugeTooltips.percentOf(menu.moderatorPermille())));
        if (menu.blankets() > 0) {
            // Blanket count and their cost
            lines.add(GaugeTooltips.tr("fission.blanket_cost", menu.blankets(),
                    GaugeTooltips.percentOf(menu.blanketCostPermille())));
        }

        lines.add(GaugeTooltips.tr("fission.poison_amount", GaugeTooltips.percentOf(menu.poison())));
        double perTick = poisonWindow.perTick();
        // Poison permille per tick times 20 ticks times 60 seconds gives permille per minute, and
        // dividing by 10 gives percent. Example: 0.01 per tick is 12 permille, 1.2% per minute,
        // past the 0.05 deadband, so it reads rising.
        double percentPerMinute = perTick * 20.0 * 60.0 / 10.0;
        int trend = GaugeMath.trend(percentPerMinute, POISON_DEADBAND_PERCENT_PER_MINUTE);
        lines.add(trend > 0 ? GaugeTooltips.tr("fission.poison_rising", GaugeTooltips.percentPerMinute(perTick))
                : trend < 0 ? GaugeTooltips.tr("fission.poison_falling", GaugeTooltips.percentPerMinute(perTick))
                : GaugeTooltips.tr("fission.poison_steady"));
    }

    // --- interaction ---------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mx = mouseButtonEvent.x();
        double my = mouseButtonEvent.y();
        // Converts the click to panel coordinates by truncating the doubles.
        int rx = (int) mx - leftPos;
        int ry = (int) my - topPos;
        // Uses the same enabled test as the drawing, so a grey button ignores clicks and they fall
        // through to the base class.
        if (modeButtonEnabled() && inRect(rx, ry, B1_X, B1_Y, B1_W, B1_H)) {
            // Toggle to the other side of the requested mode: 0 = direct, 1 = steam.
            if (minecraft != null && minecraft.gameMode != null) {
                // Targets the opposite of the requested mode, not the acting one, so a core
                // falling back to direct still toggles away from steam.
                int target = menu.requestedMode() == ReactorMode.STEAM ? 0 : 1;
                // Action and target are packed into the single int button id that
                // handleInventoryButtonClick sends.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, MenuButtons.encode(FissionCoreMenu.ACTION_MODE, target));
            }
            // The click is consumed even when no game mode is available, so it never reaches the
            // base handler.
            return true;
        }
        // Clicks outside the enabled button go to the base screen.
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }
}
