/*
 * Draws the SMES controller panel and its hover tooltips from the values the menu exposes. A
 * charge ring, coolant and warmth bars, and a text block show the current state. A 60-column trend
 * graph shows flow in, flow out and stored level. sampleReadout adds one sample to three shared
 * arrays at most every 20 game ticks, and extractReadout and readoutTooltip read those arrays. The
 * stall line is built by stall(), which handles SMES-only states first and then falls back to
 * StorageScreenKit.stallLine; the status tooltip reuses it.
 */
package za.co.weldedor.neropower.storage.client;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.storage.SmesMenu;

/**
 * SMES controller screen, built from {@link StorageScreenKit}: the
 * <b>stored-percentage ring</b>, the <b>coolant &amp; warmth</b> bars side
 * by side, a <b>trend graph</b> of flow in, flow out and the stored level,
 * the <b>coil</b> and <b>safe-I/O limit</b> lines (flagged while halved),
 * the <b>quench posture</b>, and the lockout timer.
 */
public class SmesScreen extends PowerMachineScreen<SmesMenu> {

    /**
     * With one sample per 20 ticks, the 60 slots cover the last 1200 game ticks.
     */
    private static final int SAMPLES = 60;
    private final long[] inSamples = new long[SAMPLES];
    private final long[] outSamples = new long[SAMPLES];
    private final int[] storedSamples = new int[SAMPLES];
    /**
     * Counts filled slots up to SAMPLES, so the graph skips columns that have never been written.
     */
    private int sampleCount;
    /**
     * Sentinel meaning no sample taken yet; sampleReadout tests for it explicitly.
     */
    private long lastSampleTick = Long.MIN_VALUE;

    public SmesScreen(SmesMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, SmesMenu.WIDTH, SmesMenu.HEIGHT);
        this.inventoryLabelX = 43;
    }

    // This screen draws its own gauges and has no work bar.
    protected boolean drawsDefaultGauges() { return false; }
    protected boolean drawsDefaultWorkBar() { return false; }

    protected int presetX() { return 210; }

    /**
     * Stored energy as parts per thousand of capacity, clamped to 1000; for example 250 of 1000
     * gives 250. A zero or negative capacity gives 0 rather than dividing by it.
     */
    private int permille() {
        long cap = menu.wideEnergyCapacity();
        if (cap <= 0) return 0;
        return (int) Math.min(1000L, menu.wideEnergyStored() * 1000L / cap);
    }

    @Override
    protected void sampleReadout(long gameTime) {
        // The sentinel test is needed because gameTime minus Long.MIN_VALUE overflows to a
        // negative number, which is below 20. Without it the first call would return early,
        // lastSampleTick would never change, and no sample would ever be taken.
        if (gameTime - lastSampleTick < 20 && lastSampleTick != Long.MIN_VALUE) return;
        lastSampleTick = gameTime;
        // Ring buffers: shift left, append the newest sample at the end.
        System.arraycopy(inSamples, 1, inSamples, 0, SAMPLES - 1);
        System.arraycopy(outSamples, 1, outSamples, 0, SAMPLES - 1);
        System.arraycopy(storedSamples, 1, storedSamples, 0, SAMPLES - 1);
        inSamples[SAMPLES - 1] = menu.inPerTick();
        outSamples[SAMPLES - 1] = menu.outPerTick();
        storedSamples[SAMPLES - 1] = permille();
        // Saturates at 60, so once the buffer is full every column counts as filled.
        sampleCount = Math.min(SAMPLES, sampleCount + 1);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        int x = leftPos, y = topPos;
        FailureStage stage = menu.stage();
        // The UNSTABLE stage is treated as the halved state, which changes the ring colour, the
        // I/O line and its tooltip.
        boolean halved = stage == FailureStage.UNSTABLE;

        // ── The reading island ────────────────────────────────────────────
        // The ring shows the stored percentage, dimmed while halved.
        StorageScreenKit.ring(graphics, font, x + 8, y + 20, permille(),
                halved ? StorageScreenKit.VIOLET_DIM : StorageScreenKit.VIOLET);

        // The cryo block: coolant and warmth side by side.
        long cap = menu.coolantCapacity();
        // Coolant level as permille of tank capacity, 0 for a non-positive capacity; for example
        // 3000 of 4000 gives 750.
        long fill = cap <= 0 ? 0 : Math.min(1000L, menu.coolant() * 1000L / cap);
        StorageScreenKit.bar(graphics, x + 60, y + 20, 14, 46, (int) fill, StorageScreenKit.CRYO);
        // Warmth is passed straight through as a permille; bar clamps it to 0..1000.
        StorageScreenKit.bar(graphics, x + 80, y + 20, 10, 46, menu.warmth(), StorageScreenKit.WARMTH);

        // Warning and unstable thresholds marked beside the warmth bar.
        tick(graphics, x + 90, y + 20, menu.warningPermille());
        // Both ticks sit at x+90, just right of the 10-pixel warmth bar that starts at x+80, using
        // the same 46-pixel height.
        tick(graphics, x + 90, y + 20, menu.unstablePermille());

        // The number block.
        graphics.text(font, Component.translatable("gui.neropower.smes.stored",
                GaugeMath.compact(menu.wideEnergyStored()), GaugeMath.compact(menu.wideEnergyCapacity())),
                x + 96, y + 21, StorageScreenKit.VALUE, false);
        // An unformed structure shows the unformed notice in the energy colour in place of the
        // coil count.
        if (menu.formed()) {
            graphics.text(font, Component.translatable("gui.neropower.smes.coils", menu.coils()),
                    x + 96, y + 31, StorageScreenKit.VALUE, false);
        } else {
            graphics.text(font, Component.translatable("gui.neropower.smes.unformed"),
                    x + 96, y + 31, StorageScreenKit.ENERGY, false);
        }
        // Safe I/O limit, flagged while halved.
        String io = GaugeMath.compact(menu.ioLimit());
        graphics.text(font, halved ? Component.translatable("gui.neropower.smes.io_halved", io)
                : Component.translatable("gui.neropower.smes.io", io),
                x + 96, y + 41, halved ? StorageScreenKit.UNSTABLE : StorageScreenKit.VALUE, false);
        // The quench posture.
        graphics.text(font, Component.translatable(menu.quenchBlast()
                        ? "gui.neropower.smes.quench.blast" : "gui.neropower.smes.quench.drain"),
                x + 96, y + 51, StorageScreenKit.SUBTLE, false);

        // Stage chip.
        StorageScreenKit.stage(graphics, font, x + 8, y + 68, stage);
        // The lockout clock while locked out, otherwise "armed".
        if (menu.lockoutTicks() > 0 || menu.readout() == 2 && menu.stallCause() == 15) {
            // && binds tighter than ||, so the clock shows when ticks remain or when the readout
            // is a stall with cause 15, the locked_out stall key.
            graphics.text(font, Component.translatable("gui.neropower.smes.lockout",
                            GaugeMath.duration(menu.lockoutTicks())),
                    x + 110, y + 69, StorageScreenKit.FAILURE, false);
        } else {
            graphics.text(font, Component.translatable("gui.neropower.smes.armed"),
                    x + 110, y + 69, StorageScreenKit.STABLE, false);
        }

        // ── Trend graph: flow in and flow out scaled to the largest
        // sample, with the stored level traced over both ──
        int gx = x + 8, gy = y + 90, gw = 140, gh = 24;
        // The edge, trough and midline are drawn before the dots so the traces sit on top.
        graphics.fill(gx - 1, gy - 1, gx + gw + 1, gy + gh + 1, StorageScreenKit.EDGE);
        graphics.fill(gx, gy, gx + gw, gy + gh, StorageScreenKit.TROUGH);
        graphics.fill(gx, gy + gh / 2, gx + gw, gy + gh / 2 + 1, StorageScreenKit.DIVIDER);
        // Starting at 1 keeps the divisions below from dividing by zero when every flow sample is
        // 0.
        long max = 1;
        // The peak is taken over all 60 slots, and slots not yet written still hold 0, so they
        // never raise it.
        for (int i = 0; i < SAMPLES; i++) max = Math.max(max, Math.max(inSamples[i], outSamples[i]));
        // Only the newest sampleCount slots are drawn, so a part-filled graph grows in from the
        // right edge.
        for (int i = SAMPLES - sampleCount; i < SAMPLES; i++) {
            // Spreads the 60 slots over 140 pixels: slot 0 lands at gx, slot 30 at gx+70
            // (30*139/59), slot 59 at gx+139.
            int px = gx + (int) ((long) i * (gw - 1) / (SAMPLES - 1));
            dot(graphics, px, gy, gh, inSamples[i] * 1000L / max, StorageScreenKit.ENERGY, true);
            // Out on three of every five columns, so it stays visible
            // where it overlaps the in trace.
            if (i % 5 < 3) {
                // This colour matches the out swatch in legend.
                dot(graphics, px, gy, gh, outSamples[i] * 1000L / max, 0xFF55C2F0, true);
            }
            // The stored level on every third column.
            if (i % 3 == 0) {
                // Stored samples are already permille, so they are not rescaled by max.
                dot(graphics, px, gy, gh, storedSamples[i], StorageScreenKit.VALUE, true);
            }
        }
        // Labels the graph with the peak flow the traces are scaled to.
        graphics.text(font, Component.translatable("gui.neropower.smes.graph_max", GaugeMath.compact(max)),
                gx + 2, gy + 1, StorageScreenKit.SUBTLE, false);

        legend(graphics, x + 152, y + 90);

        // ── The stall line ────────────────────────────────────────────────
        graphics.text(font, stall(), x + 8, y + 116, StorageScreenKit.SUBTLE, false);
    }

    /**
     * Maps a permille to a row on a 46-pixel bar, measured from the bottom and clamped to 0..1000;
     * 500 lands at y+23.
     */
    private static void tick(GuiGraphicsExtractor graphics, int x, int y, int permille) {
        int ty = y + 46 - Math.round(46 * Math.max(0, Math.min(1000, permille)) / 1000.0f);
        graphics.fill(x, ty, x + 2, ty + 1, StorageScreenKit.VALUE);
    }

    /**
     * Plots one 2x1 dot, with 1000 on the top row gy and 0 on the bottom row gy+gh-1. With gh 24,
     * a value of 500 gives round(11.5)=12, so the dot sits at gy+11.
     */
    private static void dot(GuiGraphicsExtractor graphics, int px, int gy, int gh, long permilleVal, int color, boolean draw) {
        if (!draw) return;
        int py = gy + gh - 1 - (int) Math.round((gh - 1) * Math.max(0, Math.min(1000, permilleVal)) / 1000.0);
        graphics.fill(px, py, px + 2, py + 1, color);
    }

    /**
     * Three rows 8 pixels apart, each a 12-pixel swatch at mid-row plus its label; the colours
     * follow the order the graph uses.
     */
    private void legend(GuiGraphicsExtractor graphics, int x, int y) {
        int[] colours = {StorageScreenKit.ENERGY, 0xFF55C2F0, StorageScreenKit.VALUE};
        String[] keys = {"in", "out", "stored"};
        for (int i = 0; i < 3; i++) {
            graphics.fill(x, y + i * 8 + 3, x + 12, y + i * 8 + 4, colours[i]);
            graphics.text(font, Component.translatable("gui.neropower.smes.legend." + keys[i]),
                    x + 15, y + i * 8, StorageScreenKit.SUBTLE, false);
        }
    }

    private Component stall() {
        // A net of exactly zero counts as charging.
        long net = menu.inPerTick() - menu.outPerTick();
        Component running = net >= 0
                ? Component.translatable("gui.neropower.smes.charging", GaugeMath.signedRate(net))
                : Component.translatable("gui.neropower.smes.discharging", GaugeMath.signedRate(net));
        Component idle = Component.translatable("gui.neropower.smes.holding",
                GaugeMath.compact(menu.wideEnergyStored()));
        int readout = menu.readout();
        int cause = menu.stallCause();
        // SMES-specific wording before the shared stall line.
        if (readout == 2 && cause == 13) return Component.translatable("gui.neropower.smes.stall.no_coolant");
        if (readout == 2 && cause == 15) return Component.translatable("gui.neropower.smes.stall.locked_out",
                GaugeMath.duration(menu.lockoutTicks()));
        if (readout == 3 && cause == 13) return Component.translatable("gui.neropower.smes.stall.no_coolant_warming");
        if (readout == 3) return Component.translatable(menu.stage() == FailureStage.UNSTABLE
                ? "gui.neropower.smes.stall.halved" : "gui.neropower.smes.stall.warming");
        // Readout 5 has no case of its own in stallLine, which would give the generic failing
        // text.
        if (readout == 5) return Component.translatable("gui.neropower.smes.stall.quenching");
        return StorageScreenKit.stallLine(readout, cause, idle, running);
    }

    @Override
    protected void readoutTooltip(List<Component> tip, int mx, int my) {
        // The first matching box wins. The ring box and the stored-energy line at row 21 both show
        // the energy tooltip, and the coil line at row 31 is tested after it.
        if (over(mx, my, 8, 20, 46, 46) || over(mx, my, 96, 21, 110, 9)) {
            energyTooltip(tip); // ring and readout block both read the energy face
        } else if (over(mx, my, 60, 20, 14, 46)) {
            tip.add(Component.translatable("gui.neropower.smes.cryo"));
            tip.add(menu.coolant() > 0 ? Component.translatable("fluid.nerotech.cryo_coolant")
                    : GaugeTooltips.tr("tank.empty"));
            tip.add(GaugeTooltips.tr("tank.amount", GaugeMath.grouped(menu.coolant()),
                    GaugeMath.grouped(menu.coolantCapacity())));
            // The cast to long makes coils times coolantPerCoil a long product.
            tip.add(Component.translatable("gui.neropower.smes.cryo.use",
                    (long) menu.coils() * menu.coolantPerCoil(), menu.coolantPerCoil()));
        } else if (over(mx, my, 80, 20, 12, 46)) {
            tip.add(Component.translatable("gui.neropower.smes.warmth"));
            tip.add(Component.literal(GaugeTooltips.percentOf(menu.warmth()) + "%"));
            tip.add(Component.translatable("gui.neropower.smes.warmth.hint"));
        } else if (over(mx, my, 96, 31, 110, 9)) {
            tip.add(Component.translatable("gui.neropower.smes.ring"));
            tip.add(Component.translatable("gui.neropower.smes.ring.detail", menu.coils(),
                    GaugeMath.compact(menu.capacityPerCoil())));
            tip.add(Component.translatable("gui.neropower.smes.ring.shape"));
        } else if (over(mx, my, 96, 41, 110, 9)) {
            tip.add(Component.translatable("gui.neropower.smes.io.title"));
            tip.add(Component.translatable("gui.neropower.smes.io.detail",
                    GaugeMath.compact(menu.ioLimit()), GaugeMath.compact(menu.ioPerCoil()),
                    GaugeMath.compact(menu.maxIo())));
            if (menu.stage() == FailureStage.UNSTABLE) {
                tip.add(Component.translatable("gui.neropower.smes.io.halved_note"));
            }
        } else if (over(mx, my, 96, 51, 110, 9)) {
            tip.add(Component.translatable("gui.neropower.smes.quench.title"));
            tip.add(menu.quenchBlast()
                    ? Component.translatable("gui.neropower.smes.quench.blast_detail")
                    : Component.translatable("gui.neropower.smes.quench.drain_detail",
                            GaugeTooltips.percentOf(menu.quenchLossPermille()),
                            GaugeMath.duration(menu.quenchLockoutTicks())));
            tip.add(Component.translatable("gui.neropower.smes.quench.fixed"));
        } else if (over(mx, my, 8, 68, 96, 17)) {
            tip.add(GaugeTooltips.tr("stage"));
            tip.add(Component.translatable("neropower.failure.stage." + menu.stage().name().toLowerCase(Locale.ROOT)));
            tip.add(Component.translatable("gui.neropower.smes.stage.detail",
                    GaugeTooltips.percentOf(menu.warmth())));
            tip.add(Component.translatable("gui.neropower.smes.stage.failure"));
        } else if (over(mx, my, 110, 69, 96, 9)) {
            tip.add(Component.translatable("gui.neropower.smes.lockout.title"));
            tip.add(menu.lockoutTicks() > 0
                    ? Component.translatable("gui.neropower.smes.lockout.detail",
                            GaugeMath.duration(menu.lockoutTicks()))
                    : Component.translatable("gui.neropower.smes.lockout.ready"));
        } else if (over(mx, my, 8, 90, 198, 24)) {
            // Read the sample under the cursor.
            int col = Math.max(0, Math.min(SAMPLES - 1, (mx - 8) * (SAMPLES - 1) / (140 - 1)));
            // Offsets are taken as in the drawing, with the graph starting at 8. A cursor at 78
            // gives 70*59/139 = column 29, and 147 gives column 59. Anything left or right of the
            // graph is clamped.
            if (mx >= 152) col = SAMPLES - 1; // the legend reads the newest sample
            tip.add(Component.translatable("gui.neropower.smes.graph"));
            tip.add(Component.translatable("gui.neropower.smes.graph.in", GaugeMath.compact(inSamples[col])));
            tip.add(Component.translatable("gui.neropower.smes.graph.out", GaugeMath.compact(outSamples[col])));
            tip.add(Component.translatable("gui.neropower.smes.graph.stored",
                    GaugeTooltips.percentOf(storedSamples[col])));
            tip.add(Component.translatable("gui.neropower.smes.graph.fresh"));
        } else if (over(mx, my, 8, 116, 232, 9)) {
            tip.add(GaugeTooltips.tr("status"));
            tip.add(stall());
            GaugeTooltips.stallFix(tip, menu.readout(), menu.stallCause());
            // For this SMES-only state, the coolant fix hint is added after the shared stall
            // fixes.
            if (menu.readout() == 3 && menu.stallCause() == 13) {
                tip.add(Component.translatable("gui.neropower.stall.fix.no_coolant"));
            }
        }
    }
}
