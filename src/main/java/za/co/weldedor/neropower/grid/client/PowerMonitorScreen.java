/*
 * Draws the Power Monitor's readout: a line naming the watched block, a graph of recent in, out
 * and stored samples, three trace toggles with the newest numbers, and a status line. The name,
 * graph and numbers come from the block entity found at the menu's position in the client level,
 * while the status line comes from the menu's readout and stall cause. monitor() is looked up
 * again on every frame and every tooltip, and each use copes with it being null. The static trace
 * flags are flipped by mouseClicked and read by both extractReadout and readoutTooltip, so the
 * graph and its tooltips show the same traces.
 */
package za.co.weldedor.neropower.grid.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.grid.GridReadout;
import za.co.weldedor.neropower.grid.MonitorRing;
import za.co.weldedor.neropower.grid.PowerMonitorBlockEntity;
import za.co.weldedor.neropower.grid.PowerMonitorMenu;
import za.co.weldedor.neropower.storage.client.StorageScreenKit;

/**
 * The Power Monitor's window: the watched source's name, the sampled graph,
 * the three toggleable traces with their live numbers, a window button and the
 * status line.
 */
public class PowerMonitorScreen extends PowerMachineScreen<PowerMonitorMenu> {
    /** The graph's rectangle in panel pixels. */
    private static final int GX = 8;
    private static final int GY = 31;
    private static final int GW = 198;
    private static final int GH = 38;

    /** Which traces are drawn — client state shared by every open monitor. */
    private static boolean showIn = true;
    private static boolean showOut = true;
    private static boolean showStored = true;

    public PowerMonitorScreen(PowerMonitorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, PowerMonitorMenu.WIDTH, PowerMonitorMenu.HEIGHT);
        // inventoryLabelX is the container screen's x for the inventory caption; here it moves to
        // 43.
        inventoryLabelX = 43;
    }

    protected boolean drawsDefaultGauges() {
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    protected int presetX() {
        return 210;
    }

    @Nullable
    private PowerMonitorBlockEntity monitor() {
        // Gives null when the position is unknown, no level is loaded, or the block entity there
        // is not a monitor.
        BlockPos pos = menu.machinePos();
        if (pos == null || minecraft == null || minecraft.level == null) {
            return null;
        }
        return minecraft.level.getBlockEntity(pos) instanceof PowerMonitorBlockEntity m ? m : null;
    }

    private Component sourceName(PowerMonitorBlockEntity m) {
        // An id that does not parse, or that names no registered block, shows as "?".
        Identifier id = Identifier.tryParse(m.sourceId());
        if (id == null) {
            return Component.literal("?");
        }
        return BuiltInRegistries.BLOCK.getOptional(id)
                .map(b -> b.getName())
                .orElse(Component.literal("?"));
    }

    /** The largest in or out sample, at least 1, used to scale the graph. */
    private static long scaleMax(MonitorRing ring) {
        // Starting at 1 keeps the graph's divisions by max safe when the ring is empty or every
        // sample is 0; stored is left out because it is drawn as its own permille.
        long max = 1;
        for (int i = 0; i < ring.size(); i++) {
            max = Math.max(max, Math.max(ring.in(i), ring.out(i)));
        }
        return max;
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        PowerMonitorBlockEntity m = monitor();
        boolean has = m != null && m.hasSource();
        if (has) {
            g.text(font, Component.translatable("gui.neropower.power_monitor.reading",
                    sourceName(m)), x + 8, y + 21, GridScreenKit.VALUE, false);
        } else {
            g.text(font, Component.translatable("gui.neropower.power_monitor.none"),
                    x + 8, y + 21, GridScreenKit.AMBER, false);
        }

        // The graph: a trough, a midline, and the columns.
        g.fill(x + GX - 1, y + GY - 1, x + GX + GW + 1, y + GY + GH + 1, GridScreenKit.EDGE);
        g.fill(x + GX, y + GY, x + GX + GW, y + GY + GH, GridScreenKit.TROUGH);
        g.fill(x + GX, y + GY + GH / 2, x + GX + GW, y + GY + GH / 2 + 1, GridScreenKit.DIVIDER);
        // Without a monitor the frame and midline still draw, but no traces and no scale labels.
        if (m != null) {
            MonitorRing ring = m.ring();
            long max = scaleMax(ring);
            int n = ring.size();
            for (int i = 0; i < n; i++) {
                // Samples are right-aligned: the newest (i = n-1) always lands in the last column,
                // and with n samples the oldest sits at column SIZE-n, leaving the columns to its
                // left empty until the ring fills.
                int col = MonitorRing.SIZE - n + i;
                // Columns are spread over the graph width in proportion, each about GW/SIZE
                // pixels, rounded down by integer division.
                int px = x + GX + col * GW / MonitorRing.SIZE;
                if (showIn) {
                    // Scaled so the largest in or out sample reaches the top row: a sample equal
                    // to max gives GY, and 0 gives the bottom row, GH-1 below it.
                    int py = y + GY + GH - 1 - (int) (ring.in(i) * (GH - 1) / max);
                    g.fill(px, py, px + 3, py + 1, GridScreenKit.AMBER);
                }
                // Out is drawn only where col % 5 is 0, 1 or 2, and stored on every third column
                // at 1 px wide, giving a dashed and a dotted trace beside the solid in trace.
                if (showOut && col % 5 < 3) {
                    int py = y + GY + GH - 1 - (int) (ring.out(i) * (GH - 1) / max);
                    g.fill(px, py, px + 3, py + 1, GridScreenKit.OUT);
                }
                if (showStored && col % 3 == 0) {
                    // Stored uses its own permille rather than max, so the top row means full.
                    int py = y + GY + GH - 1 - ring.storedPermille(i) * (GH - 1) / 1000;
                    g.fill(px, py, px + 1, py + 1, GridScreenKit.VALUE);
                }
            }
            // The scale: top rate on the left, 100% on the right.
            g.text(font, Component.translatable("gui.neropower.power_monitor.graph_max",
                    GaugeMath.compact(max)), x + GX + 2, y + GY + 2, GridScreenKit.SUBTLE, false);
            String full = "100%";
            g.text(font, Component.literal(full),
                    x + GX + GW - 2 - font.width(full), y + GY + 2, GridScreenKit.SUBTLE, false);
        }

        // The three toggles.
        legend(g, x, y, 8, showIn, "in", GridScreenKit.AMBER);
        legend(g, x, y, 74, showOut, "out", GridScreenKit.OUT);
        legend(g, x, y, 140, showStored, "stored", GridScreenKit.VALUE);

        // The live numbers under each toggle.
        long in = m != null && m.ring().size() != 0 ? m.ring().in(m.ring().size() - 1) : 0;
        long out = m != null && m.ring().size() != 0 ? m.ring().out(m.ring().size() - 1) : 0;
        g.text(font, Component.literal(GaugeMath.signedRate(in)), x + 8, y + 84, GridScreenKit.VALUE, false);
        // Out is passed negated, so it is formatted with the opposite sign to in.
        g.text(font, Component.literal(GaugeMath.signedRate(-out)), x + 74, y + 84, GridScreenKit.VALUE, false);
        g.text(font, Component.literal(GaugeMath.compact(m == null ? 0 : m.stored()) + " NE"),
                x + 140, y + 84, GridScreenKit.VALUE, false);

        // The window button, drawn disabled.
        GridScreenKit.button(g, font, x, y, 210, 72, 36, 12,
                Component.translatable("gui.neropower.power_monitor.window"), false, false);

        // The status line is given the net of the newest in and out samples.
        g.text(font, stall(in - out), x + 8, y + 94, GridScreenKit.SUBTLE, false);
    }

    /**
     * Each legend is a bare 10 px checkbox, a 12 px colour swatch and a caption; its lx values 8,
     * 74 and 140 must match the split points used in mouseClicked and readoutTooltip.
     */
    private void legend(GuiGraphicsExtractor g, int x, int y, int lx, boolean on, String key, int color) {
        GridScreenKit.checkbox(g, font, x, y, lx, 72, on, Component.empty());
        g.fill(x + lx + 13, y + 77, x + lx + 25, y + 78, color);
        g.text(font, Component.translatable("gui.neropower.power_monitor." + key),
                x + lx + 28, y + 73, GridScreenKit.VALUE, false);
    }

    /**
     * The status line: readout 2 shows the monitor's own "nothing" line, any
     * other readout the shared stall line with the net rate.
     */
    private Component stall(long net) {
        if (menu.readout() == GridReadout.STALL) {
            return Component.translatable("gui.neropower.power_monitor.nothing");
        }
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(),
                Component.translatable("gui.neropower.power_monitor.idle"),
                Component.translatable("gui.neropower.power_monitor.running",
                        GaugeMath.signedRate(net)));
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        PowerMonitorBlockEntity m = monitor();
        if (GridScreenKit.in(mx, my, 8, 21, 198, 9)) {
            lines.add(Component.translatable("gui.neropower.gauge.power_monitor.source"));
            lines.add(Component.translatable("gui.neropower.gauge.power_monitor.source.line"));
            lines.add(Component.translatable("gui.neropower.gauge.power_monitor.source.reads"));
        } else if (GridScreenKit.in(mx, my, GX, GY, GW, GH) && m != null && m.ring().size() > 0) {
            MonitorRing ring = m.ring();
            // Inverts the drawing's column mapping, then subtracts the empty left columns to get
            // the sample index.
            int col = Math.min(MonitorRing.SIZE - 1, (mx - GX) * MonitorRing.SIZE / GW);
            int i = col - (MonitorRing.SIZE - ring.size());
            // A negative index is a column left of the oldest sample, so no lines are added.
            if (i < 0) {
                return;
            }
            // Age counts samples back from the newest, times SAMPLE_TICKS, over 20 ticks per
            // second; the newest sample gives 0.
            int secondsAgo = (ring.size() - 1 - i) * PowerMonitorBlockEntity.SAMPLE_TICKS / 20;
            lines.add(Component.translatable("gui.neropower.gauge.power_monitor.ago", secondsAgo));
            if (showIn) {
                lines.add(Component.translatable("gui.neropower.gauge.power_monitor.in",
                        GaugeMath.grouped(ring.in(i))));
            }
            if (showOut) {
                lines.add(Component.translatable("gui.neropower.gauge.power_monitor.out",
                        GaugeMath.grouped(ring.out(i))));
            }
            if (showStored) {
                // The stored amount is rebuilt from capacity times the sample's permille, divided
                // by 1000.
                lines.add(Component.translatable("gui.neropower.gauge.power_monitor.stored",
                        GaugeMath.compact(m.capacity() * ring.storedPermille(i) / 1000),
                        GaugeTooltips.percentOf(ring.storedPermille(i))));
            }
        } else if (GridScreenKit.in(mx, my, 8, 72, 198, 22)) {
            // Splitting at x 74 and 140 divides the 198 px row into the three legend columns.
            boolean on = mx < 74 ? showIn : mx < 140 ? showOut : showStored;
            // y 72 to 83 is the checkbox row; below it, down to y 93, is the live number row.
            if (my < 84) {
                lines.add(Component.translatable("gui.neropower.gauge.power_monitor.toggle",
                        Component.translatable(on ? "gui.neropower.state.shown"
                                : "gui.neropower.state.hidden")));
            } else if (m != null) {
                // -1 marks the stored column, which shows stored against capacity instead of an
                // average.
                long avg = mx < 74 ? m.ring().averageIn()
                        : mx < 140 ? m.ring().averageOut() : -1;
                if (avg >= 0) {
                    lines.add(Component.translatable(mx < 74 ? "gui.neropower.gauge.power_monitor.now_in"
                            : "gui.neropower.gauge.power_monitor.now_out"));
                    lines.add(Component.translatable("gui.neropower.gauge.power_monitor.average",
                            GaugeMath.signedRate(avg)));
                } else {
                    // A capacity of 0 or less gives 0 permille; otherwise stored over capacity,
                    // clamped to 1000.
                    int permille = m.capacity() <= 0 ? 0
                            : (int) Math.min(1000, m.stored() * 1000 / m.capacity());
                    lines.add(Component.translatable("gui.neropower.gauge.power_monitor.now_stored",
                            GaugeMath.compact(m.stored()), GaugeMath.compact(m.capacity()),
                            GaugeTooltips.percentOf(permille)));
                }
            }
        } else if (GridScreenKit.in(mx, my, 210, 72, 36, 12)) {
            lines.add(Component.translatable("gui.neropower.gauge.power_monitor.window"));
        } else if (GridScreenKit.in(mx, my, 8, 94, 232, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(menu.readout() == GridReadout.STALL
                    ? Component.translatable("gui.neropower.power_monitor.fix") : stall(0));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mouseX = mouseButtonEvent.x();
        double mouseY = mouseButtonEvent.y();
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        // Only the checkbox row toggles: a height of 11 stops above the number row at y 84, and
        // the same 74 and 140 split points choose which flag flips.
        if (GridScreenKit.in(mx, my, 8, 72, 198, 11)) {
            if (mx < 74) {
                showIn = !showIn;
            } else if (mx < 140) {
                showOut = !showOut;
            } else {
                showStored = !showStored;
            }
            return true;
        }
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }
}
