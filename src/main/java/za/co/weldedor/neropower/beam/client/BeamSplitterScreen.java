/*
 * Draws the beam splitter's readout and turns mouse input on it into menu button requests. Each
 * frame it shows the energy bar, the incoming rate, one row per link (handle letter, distance or a
 * blocked notice, a share slider with thumb and percent), an unlink button and a status line.
 * Tooltips, clicks and scrolls find their row with the same geometry as the drawing (row top at 48
 * + i × rowHeight), so any layout change must be made in all four places. Clicking or scrolling a
 * row selects it and requests a share already capped with SplitMath.capShare. The unlink button
 * acts on that selection.
 */
package za.co.weldedor.neropower.beam.client;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.beam.BeamSplitterMenu;
import za.co.weldedor.neropower.beam.SplitMath;
import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.grid.client.GridScreenKit;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.storage.client.StorageScreenKit;

public class BeamSplitterScreen extends PowerMachineScreen<BeamSplitterMenu> {
    /**
     * Index of the highlighted link row, or -1 for none; drawing, tooltips and both input handlers
     * read it, and it is reset after an unlink or when the row count drops below it.
     */
    private int selected = -1;

    public BeamSplitterScreen(BeamSplitterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BeamSplitterMenu.WIDTH, BeamSplitterMenu.HEIGHT);
        inventoryLabelX = 43;
    }

    /**
     * Both defaults are off because extractReadout draws its own energy bar and readout in their
     * place.
     */
    @Override protected boolean drawsDefaultGauges() { return false; }
    @Override protected boolean drawsDefaultWorkBar() { return false; }
    @Override protected int presetX() { return 210; }

    /**
     * Menus allowing up to 4 links get 16 px rows; larger ones get 8 px rows. For example, 4 rows
     * × 16 or 8 rows × 8 both span 64 px from y 48 to 112, just above the status line at 116.
     */
    private int rowHeight() { return menu.maxLinks() <= 4 ? 16 : 8; }
    private static String handle(int row) { return String.valueOf((char) ('A' + row)); }

    /**
     * Stored × 1000 / capacity, capped at 1000, with 0 for a zero capacity; for example, 2500
     * stored of 10000 gives 250, drawn as a quarter-full bar.
     */
    private int energyPermille() {
        long cap = menu.energyCapacity();
        return cap <= 0L ? 0 : (int) Math.min(1000L, menu.energyStored() * 1000L / cap);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        int mx = mouseX - x;
        int my = mouseY - y;
        StorageScreenKit.bar(g, x + 8, y + 20, 10, 46, energyPermille(), -2051270);
        Component in = menu.hasIncoming()
                ? Component.translatable("gui.neropower.beam_splitter.in", GaugeMath.signedRate(menu.lastIn()))
                : Component.translatable("gui.neropower.beam_splitter.no_in");
        g.text(font, in, x + 24, y + 21, menu.hasIncoming() ? -2691841 : -7495500, false);
        g.text(font, Component.translatable("gui.neropower.beam_splitter.lens"), x + 160, y + 24, -7495500, false);

        int columnsY = 38;
        g.text(font, Component.translatable("gui.neropower.beam_splitter.head.link"), x + 24, y + columnsY, -7495500, false);
        g.text(font, Component.translatable("gui.neropower.beam_splitter.head.dist"), x + 46, y + columnsY, -7495500, false);
        g.text(font, Component.translatable("gui.neropower.beam_splitter.head.share"), x + 96, y + columnsY, -7495500, false);
        // Free share is whatever the pool has not handed out. Subtracting the text width
        // right-aligns the label so it ends at x 206.
        Component free = Component.translatable("gui.neropower.beam_splitter.free", GaugeTooltips.percentOf(1000 - menu.totalShare()));
        g.text(font, free, x + 206 - font.width(free), y + columnsY, -7495500, false);

        int rh = rowHeight();
        int count = menu.linkCount();
        // Links can disappear between frames, so a stale selection is dropped before it highlights
        // a missing row or enables the unlink button.
        if (selected >= count) selected = -1;
        for (int i = 0; i < count; i++) {
            int ry = 48 + i * rh;
            // Centres the 8 px text line in the row: a 16 px row puts text at ry + 4, an 8 px row
            // at ry.
            int ty = ry + (rh - 8) / 2;
            if (i == selected) GridScreenKit.selectedRow(g, x, y, 24, ry, 182, rh);
            g.text(font, Component.literal(handle(i)), x + 30, y + ty, -2691841, false);
            if (menu.blocked(i)) {
                g.text(font, Component.translatable("gui.neropower.beam_splitter.blocked"), x + 46, y + ty, -2051270, false);
            } else {
                g.text(font, Component.translatable("gui.neropower.beam_splitter.dist", menu.distance(i)), x + 46, y + ty, -2691841, false);
            }
            // Centres the 5 px bar the same way: ry + 5 in a 16 px row, ry + 1 in an 8 px row
            // because of integer division.
            int by = ry + (rh - 5) / 2;
            GridScreenKit.hbar(g, x, y, 96, by, 70, 5, menu.share(i), -24536);
            // The thumb is 4 px wide, so its left edge moves over 66 of the bar's 70 px and never
            // overhangs it. A share of 500 puts it at 96 + 33 = 129; a share of 1000 puts it at
            // 162, ending at 166.
            int tx = 96 + Math.round(66 * menu.share(i) / (float) SplitMath.PERMILLE);
            g.fill(x + tx, y + ry + 1, x + tx + 4, y + ry + rh - 1, -2691841);
            g.text(font, Component.translatable("gui.neropower.beam_splitter.share",
                            GaugeTooltips.percentOf(menu.share(i))), x + 170, y + ty, -2691841, false);
        }

        // The button is enabled only while a row is selected, and it is drawn highlighted while
        // the mouse is inside its rectangle.
        GridScreenKit.button(g, font, x, y, 210, 72, 36, 12,
                Component.translatable("gui.neropower.control.beam_splitter.unlink"), selected >= 0,
                GridScreenKit.in(mx, my, 210, 72, 36, 12));
        g.text(font, stall(), x + 8, y + 116, -7495500, false);
    }

    /**
     * Builds the status line used both on screen and in the status tooltip. Both splitter-specific
     * causes are checked only when readout is 2; every other state goes to the shared stallLine.
     */
    private Component stall() {
        Component running = Component.translatable("gui.neropower.beam_splitter.running",
                GaugeMath.signedRate(menu.lastIn()), menu.linkCount());
        Component idle = Component.translatable("gui.neropower.beam_splitter.idle");
        // splitter-specific stall causes: nothing to feed (11), every link blocked (12)
        if (menu.readout() == 2 && menu.stallCause() == 11) {
            // With zero links the missing feed is reported as no links; otherwise it is reported
            // as no input.
            return Component.translatable(menu.linkCount() == 0 ? "gui.neropower.beam_splitter.no_links" : "gui.neropower.beam_splitter.no_in");
        }
        if (menu.readout() == 2 && menu.stallCause() == 12) {
            return Component.translatable("gui.neropower.beam_splitter.all_blocked");
        }
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), idle, running);
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        int rh = rowHeight();
        // Regions are tested in order and the first match returns, so overlapping rectangles
        // resolve to the earlier one. Each rectangle mirrors a spot drawn in extractReadout.
        if (GridScreenKit.in(mx, my, 8, 20, 10, 46)) { energyTooltip(lines); return; }
        if (GridScreenKit.in(mx, my, 24, 21, 130, 9)) {
            long in = menu.lastIn();
            int loss = menu.lensLossPermille();
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.in"));
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.in.last", GaugeMath.grouped(in)));
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.in.lens", GaugeTooltips.percentOf(loss),
                    Component.translatable("gui.neropower.lens." + menu.lens().name().toLowerCase(Locale.ROOT))));
            // The lens loss rounds up. For example, 1000 FE at 50‰ loses 50 and leaves 950, while
            // 999 FE loses ceil(49.95) = 50 and leaves 949.
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.in.left", GaugeMath.grouped(in - SplitMath.lensLoss(in, loss))));
            return;
        }
        if (GridScreenKit.in(mx, my, 160, 20, 46, 18)) {
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.lens"));
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.lens.table",
                    GaugeTooltips.percentOf(menu.configuredLoss(SplitMath.Lens.QUARTZ)),
                    GaugeTooltips.percentOf(menu.configuredLoss(SplitMath.Lens.GLACITE)),
                    GaugeTooltips.percentOf(menu.configuredLoss(SplitMath.Lens.EMBER)),
                    GaugeTooltips.percentOf(menu.configuredLoss(SplitMath.Lens.VOID))));
            return;
        }
        if (GridScreenKit.in(mx, my, 150, 38, 56, 9)) {
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.free"));
            lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.free.line", GaugeTooltips.percentOf(1000 - menu.totalShare())));
            return;
        }
        for (int i = 0; i < menu.linkCount(); i++) {
            int ry = 48 + i * rh;
            if (!GridScreenKit.in(mx, my, 24, ry, 182, rh)) continue;
            if (GridScreenKit.in(mx, my, 96, ry, 70, rh)) {
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.share", handle(i)));
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.share.line", GaugeTooltips.percentOf(menu.share(i))));
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.share.how"));
            } else {
                // This row's estimate is the post-lens flow times its share. For example, kept 950
                // at a 250‰ share gives 950 × 250 / 1000 = 237, truncated.
                long kept = menu.lastIn() - SplitMath.lensLoss(menu.lastIn(), menu.lensLossPermille());
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.link", handle(i)));
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.link.dist", menu.distance(i)));
                lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.link.gets",
                        GaugeTooltips.percentOf(menu.share(i)), GaugeMath.grouped(kept * menu.share(i) / SplitMath.PERMILLE)));
                if (menu.blocked(i)) lines.add(Component.translatable("gui.neropower.gauge.beam_splitter.link.blocked"));
            }
            return;
        }
        if (GridScreenKit.in(mx, my, 210, 72, 36, 12)) {
            lines.add(selected >= 0
                    ? Component.translatable("gui.neropower.control.beam_splitter.unlink.tip", handle(selected))
                    : Component.translatable("gui.neropower.control.select_first"));
            return;
        }
        if (GridScreenKit.in(mx, my, 8, 116, 232, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stall());
            GaugeTooltips.stallFix(lines, menu.readout(), menu.stallCause());
        }
    }

    /**
     * Forwards a button id to the server through the inventory button channel; it does nothing
     * while the client or its game mode is absent.
     */
    private void send(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /** Request {@code permille} for {@code row}, capped so the pool total can't pass 100%. */
    private void setShare(int row, int permille) {
        // The row's own current share is excluded from "others" so it can be moved freely within
        // the free space. For example, with a total of 800 and this row at 300, others is 500, so
        // a request for 700 is sent as 500.
        int others = menu.totalShare() - menu.share(row);
        send(BeamSplitterMenu.shareButton(row, SplitMath.capShare(permille, others)));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mouseX = mouseButtonEvent.x();
        double mouseY = mouseButtonEvent.y();
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        int rh = rowHeight();
        for (int i = 0; i < menu.linkCount(); i++) {
            int ry = 48 + i * rh;
            if (!GridScreenKit.in(mx, my, 24, ry, 182, rh)) continue;
            // Any click inside a row selects it, but only a click inside the 70 px slider also
            // sets a share. The click is consumed either way, so super never sees it.
            selected = i;
            if (GridScreenKit.in(mx, my, 96, ry, 70, rh)) {
                // The x position across the slider is converted to a permille request, which
                // setShare then caps.
                setShare(i, GridScreenKit.permilleAt(mx, 96, 70));
            }
            return true;
        }
        if (GridScreenKit.in(mx, my, 210, 72, 36, 12) && selected >= 0) {
            // The unlink action is packed with the selected row index through MenuButtons, and the
            // selection is cleared immediately rather than waiting for the menu to shrink.
            send(MenuButtons.encode(BeamSplitterMenu.ACTION_UNLINK, selected));
            selected = -1;
            return true;
        }
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        int rh = rowHeight();
        for (int i = 0; i < menu.linkCount(); i++) {
            // Each scroll notch moves the hovered row's share by 10‰ (1%) in the scroll direction,
            // and the row becomes selected. setShare clamps the result into [0, free], so
            // scrolling down from 0 sends 0.
            if (scrollY != 0 && GridScreenKit.in(mx, my, 24, 48 + i * rh, 182, rh)) {
                selected = i;
                setShare(i, menu.share(i) + (scrollY > 0 ? 10 : -10));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
