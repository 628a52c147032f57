/*
 * Draws the Load Bank's readout and turns clicks and scrolls on it into rate requests for the
 * server. extractReadout paints the heat bar, the set and drawn rates, the ZERO button, the slider
 * and the status line from values the menu holds, and readoutTooltip hit-tests the same
 * panel-local rectangles to pick a tooltip. mouseClicked and mouseScrolled both end in sendRate,
 * which clamps the wanted rate to 0..maxRate and sends it as an inventory button click. The screen
 * never changes the rate itself; a new value appears only once the menu's synced rate changes.
 */
package za.co.weldedor.neropower.grid.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.grid.LoadBankMenu;
import za.co.weldedor.neropower.storage.client.StorageScreenKit;

/**
 * The Load Bank's window: a heat bar, the set rate with a ZERO button and a
 * rate slider, and the drawn rate, heat and status lines.
 */
public class LoadBankScreen extends PowerMachineScreen<LoadBankMenu> {
    /** The slider track's left edge and width in panel pixels. */
    private static final int SX = 24;
    private static final int SWIDTH = 110;

    public LoadBankScreen(LoadBankMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 186);
    }

    protected boolean drawsDefaultGauges() {
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /**
     * Heat as a permille of capacity, clamped to 1000, so 300 of 1200 gives 250; a capacity of 0
     * or less gives 0 instead of dividing by zero.
     */
    private int heatPermille() {
        long cap = menu.heatCapacityRaw();
        return cap <= 0 ? 0 : (int) Math.min(1000, menu.heatRaw() * 1000 / cap);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        int mx = mouseX - x;
        int my = mouseY - y;

        // The heat bar sits at panel (8,20), 10 by 46, the same rectangle readoutTooltip tests
        // first.
        StorageScreenKit.bar(g, x + 8, y + 20, 10, 46, heatPermille(), 0xFFE0543A);
        g.text(font, Component.translatable("gui.neropower.load_bank.set"),
                x + 24, y + 20, GridScreenKit.SUBTLE, false);
        g.text(font, Component.translatable("gui.neropower.load_bank.value",
                GaugeMath.grouped(menu.rateSet())), x + 24, y + 32, GridScreenKit.VALUE, false);
        // ZERO is drawn enabled only while a rate is set, the same condition mouseClicked checks
        // before acting on it.
        GridScreenKit.button(g, font, x, y, 98, 30, 36, 12,
                Component.translatable("gui.neropower.control.load_bank.zero"),
                menu.rateSet() > 0, GridScreenKit.in(mx, my, 98, 30, 36, 12));

        // max is at least 1 so a zero maximum cannot divide by zero; the thumb sits at
        // rateSet*1000/max, so 2500 of 5000 gives 500.
        long max = Math.max(1, menu.maxRate());
        GridScreenKit.slider(g, x, y, SX, 48, SWIDTH,
                (int) (menu.rateSet() * 1000 / max), GridScreenKit.SHARE);

        // The drawn-rate line turns amber whenever less is drawn than is set.
        boolean shortOf = menu.rateDrawn() < menu.rateSet();
        g.text(font, Component.translatable("gui.neropower.load_bank.drawing",
                        GaugeMath.signedRate(menu.rateDrawn())),
                x + SX, y + 58, shortOf ? GridScreenKit.AMBER : GridScreenKit.VALUE, false);
        g.text(font, Component.translatable("gui.neropower.load_bank.heat", heatText()),
                x + 8, y + 69, GridScreenKit.VALUE, false);
        g.text(font, stall(), x + 8, y + 80, GridScreenKit.SUBTLE, false);
    }

    /** The heat per tick, held in tenths, written as "+H.t". */
    private String heatText() {
        // Integer division and remainder split the tenths into whole and fraction, so 37 gives
        // "+3.7".
        int tenths = menu.heatTenthsPerTick();
        return "+" + tenths / 10 + "." + tenths % 10;
    }

    private Component stall() {
        Component idle = Component.translatable("gui.neropower.load_bank.idle");
        Component running = Component.translatable("gui.neropower.load_bank.running",
                GaugeMath.signedRate(menu.rateDrawn()));
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), idle, running);
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // Branches are tested in order; the rate area overlaps the ZERO button, so it excludes the
        // button explicitly and leaves it to the next branch.
        if (GridScreenKit.in(mx, my, 8, 20, 10, 46)) {
            heatTooltip(lines);
        } else if (GridScreenKit.in(mx, my, SX, 20, SWIDTH, 36)
                && !GridScreenKit.in(mx, my, 98, 30, 36, 12)) {
            lines.add(Component.translatable("gui.neropower.control.load_bank.rate.tip",
                    GaugeMath.grouped(menu.maxRate())));
        } else if (GridScreenKit.in(mx, my, 98, 30, 36, 12)) {
            lines.add(menu.rateSet() > 0
                    ? Component.translatable("gui.neropower.control.load_bank.zero.tip",
                            GaugeMath.grouped(menu.rateSet()))
                    : Component.translatable("gui.neropower.control.load_bank.zero.disabled"));
        } else if (GridScreenKit.in(mx, my, SX, 58, SWIDTH, 9)) {
            lines.add(Component.translatable("gui.neropower.gauge.load_bank.load"));
            lines.add(Component.translatable("gui.neropower.gauge.load_bank.drawing",
                    GaugeMath.grouped(menu.rateDrawn()), GaugeMath.grouped(menu.rateSet())));
            if (menu.rateDrawn() < menu.rateSet()) {
                lines.add(Component.translatable("gui.neropower.gauge.load_bank.short"));
            }
        } else if (GridScreenKit.in(mx, my, 8, 69, 160, 9)) {
            lines.add(Component.translatable("gui.neropower.gauge.load_bank.heat"));
            lines.add(Component.translatable("gui.neropower.gauge.load_bank.heat.line",
                    heatText(), GaugeMath.grouped(menu.rateDrawn())));
            lines.add(Component.translatable("gui.neropower.gauge.load_bank.stirling"));
        } else if (GridScreenKit.in(mx, my, 8, 80, 160, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stall());
            GaugeTooltips.stallFix(lines, menu.readout(), menu.stallCause());
        }
    }

    private void sendRate(long rate) {
        // Without a client game mode the request is dropped, while the callers still return true.
        if (minecraft != null && minecraft.gameMode != null) {
            // Clamping here means a scroll past either end, or a rounded click above the maximum,
            // sends 0 or maxRate.
            long clamped = Math.max(0, Math.min(menu.maxRate(), rate));
            minecraft.gameMode.handleInventoryButtonClick(
                    menu.containerId, LoadBankMenu.rateButton(clamped));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        double mouseX = mouseButtonEvent.x();
        double mouseY = mouseButtonEvent.y();
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        // With no rate set, a click on ZERO falls through to the base screen.
        if (GridScreenKit.in(mx, my, 98, 30, 36, 12) && menu.rateSet() > 0) {
            sendRate(0);
            return true;
        }
        // The click area, y 44 to 56, is taller than the 6 px bar so that it also covers the
        // thumb, which reaches 2 px above and below the bar.
        if (GridScreenKit.in(mx, my, SX, 44, SWIDTH, 12)) {
            // The cursor x becomes a permille of the track and then of maxRate, multiplying before
            // dividing in long arithmetic. With maxRate 1234 and a click at mid-track (x 79), 500
            // permille gives 617, which rounds to 600.
            long value = menu.maxRate()
                    * GridScreenKit.permilleAt(mx, SX, SWIDTH) / 1000;
            // Round the clicked rate to the nearest 100.
            sendRate(Math.round(value / 100.0) * 100);
            return true;
        }
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        // The scroll area spans the set line, ZERO button and slider; each notch moves the synced
        // set rate by 100 either way, and sendRate clamps the result.
        if (scrollY != 0 && GridScreenKit.in(mx, my, SX, 20, SWIDTH, 40)) {
            long step = 100;
            sendRate(menu.rateSet() + (scrollY > 0 ? step : -step));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
