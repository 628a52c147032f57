/*
 * Draws the circuit breaker panel by hand and turns clicks and scrolls into menu button ids. All
 * drawing and hit tests use coordinates relative to the panel's top-left corner (leftPos, topPos),
 * and the tooltip rectangles repeat the drawn ones so hover text matches what is under the cursor.
 * Every shown value is read from the menu's synced getters; apart from the notch table the screen
 * holds no state of its own. Reset, limit changes and the redstone toggle all go through send,
 * with each caller building its id via MenuButtons.encode or CircuitBreakerMenu.limitButton.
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
import za.co.weldedor.neropower.grid.BreakerLogic;
import za.co.weldedor.neropower.grid.CircuitBreakerMenu;
import za.co.weldedor.neropower.grid.GridReadout;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.storage.client.StorageScreenKit;

public class CircuitBreakerScreen extends PowerMachineScreen<CircuitBreakerMenu> {
    /** The limit notches of the slider. */
    private static final int[] NOTCHES = BreakerLogic.notches();

    public CircuitBreakerScreen(CircuitBreakerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 222);
    }

    /**
     * Both default gauges are switched off because extractReadout draws its own load bar, stage
     * strip and status line in their place.
     */
    protected boolean drawsDefaultGauges() {
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /** Load as a permille of the bar scale (the limit mark sits at 80% of it). */
    private int loadPermilleOfScale() {
        // Demand equal to the limit lands at 800 permille, leaving room above it: limit 1000 with
        // demand 500 gives 400, and demand 2000 gives 1600, capped to 1000. The max(1, ...) keeps
        // a zero limit from dividing by zero.
        long scale = Math.max(1L, menu.limit());
        return (int) Math.min(1000L, menu.demand() * 800L / scale);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        final int x = leftPos;
        final int y = topPos;
        final int mx = mouseX - x;
        final int my = mouseY - y;
        boolean tripped = menu.tripped();
        // While tripped, the banner is drawn in EDGE for ticks 30 to 39 of each 40-tick cycle and
        // in FAILURE for the other 30, giving a short flash.
        boolean flash = tripped && (gameTick() % 40L) >= 30L;
        if (tripped) {
            if (!flash) {
                graphics.fill(x + 8, y + 20, x + 92, y + 36, GridScreenKit.FAILURE);
            } else {
                graphics.fill(x + 8, y + 20, x + 92, y + 36, GridScreenKit.EDGE);
            }
            graphics.text(font, Component.translatable("gui.neropower.circuit_breaker.tripped"), x + 14, y + 24, GridScreenKit.FLAG_TEXT, false);
        } else {
            graphics.text(font, Component.translatable("gui.neropower.circuit_breaker.closed"), x + 14, y + 24, GridScreenKit.STABLE, false);
        }
        // The reset button is drawn enabled only while tripped, which matches mouseClicked
        // ignoring it otherwise; the same rectangle is reused for the hover and click tests.
        GridScreenKit.button(graphics, font, x, y, 96, 21, 38, 14, Component.translatable("gui.neropower.control.circuit_breaker.reset"), tripped, GridScreenKit.in(mx, my, 96, 21, 38, 14));
        // Load gauge, red once stress passes 60%.
        int loadPM = tripped ? 0 : loadPermilleOfScale();
        // The bar is emptied while tripped, and its colour follows stressPermille rather than the
        // fill, turning HOT above 600.
        GridScreenKit.hbar(graphics, x, y, 8, 40, 126, 7, loadPM, menu.stressPermille() > 600 ? GridScreenKit.HOT : GridScreenKit.ENERGY);
        // One-pixel limit mark: 8 + 126 × 0.8 = 108.8, so x + 108 is where the fill ends when
        // demand equals the limit.
        graphics.fill(x + 108, y + 39, x + 109, y + 48, GridScreenKit.VALUE);
        // Stress is capped at 9999 permille before formatting so the percent text stays bounded;
        // the tooltips apply the same cap.
        graphics.text(font, Component.translatable("gui.neropower.circuit_breaker.load",
                GaugeMath.compact(menu.demand()), GaugeMath.compact(menu.limit()), GaugeTooltips.percentOf(Math.min(9999, menu.stressPermille()))), x + 8, y + 50, GridScreenKit.VALUE, false);
        // Lifecycle stage strip.
        StorageScreenKit.stage(graphics, font, x + 8, y + 61, menu.stage());
        // Limit slider: a click snaps to the nearest notch, the wheel steps one notch.
        graphics.text(font, Component.translatable("gui.neropower.circuit_breaker.limit"), x + 8, y + 83, GridScreenKit.SUBTLE, false);
        graphics.text(font, Component.translatable("gui.neropower.circuit_breaker.value", GaugeMath.grouped(menu.limit())), x + 42, y + 83, GridScreenKit.VALUE, false);
        // The slider position comes from the limit relative to BreakerLogic.MAX_LIMIT, the same
        // maximum the click handler uses when it maps a position back to a notch.
        GridScreenKit.slider(graphics, x, y, 8, 96, 126, GridScreenKit.logPermille(menu.limit(), BreakerLogic.MAX_LIMIT),
                GridScreenKit.ENERGY);
        GridScreenKit.checkbox(graphics, font, x, y, 8, 106, menu.redstoneReset(), Component.translatable("gui.neropower.control.circuit_breaker.redstone"));
        graphics.text(font, stall(), x + 8, y + 116, GridScreenKit.SUBTLE, false);
    }

    private Component stall() {
        Component normal = Component.translatable("gui.neropower.circuit_breaker.idle");
        Component working = Component.translatable("gui.neropower.circuit_breaker.running", GaugeMath.signedRate(menu.passed()));
        // Readout 3 (near the limit) gets its own line.
        if (menu.readout() == GridReadout.HOT) {
            // This check runs before stallLine, so the near-limit text replaces whatever line that
            // helper would build for this readout.
            return Component.translatable("gui.neropower.circuit_breaker.near_limit");
        }
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), normal, working);
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // Branches test rectangles in order and the first match wins; each one mirrors an area
        // drawn in extractReadout.
        if (GridScreenKit.in(mx, my, 8, 20, 84, 16)) {
            lines.add(Component.translatable("gui.neropower.gauge.breaker"));
            lines.add(Component.translatable(menu.tripped() ? "gui.neropower.gauge.breaker.tripped" : "gui.neropower.gauge.breaker.closed"));
        } else if (GridScreenKit.in(mx, my, 96, 21, 38, 14)) {
            lines.add(Component.translatable(menu.tripped() ? "gui.neropower.control.circuit_breaker.reset.tip" : "gui.neropower.control.circuit_breaker.reset.disabled"));
        } else if (GridScreenKit.in(mx, my, 8, 39, 126, 20)) {
            lines.add(Component.translatable("gui.neropower.gauge.breaker.load"));
            lines.add(Component.translatable("gui.neropower.gauge.breaker.load.line",
                    GaugeMath.compact(menu.demand()), GaugeMath.compact(menu.limit()), GaugeTooltips.percentOf(Math.min(9999, menu.stressPermille()))));
            // The synced limit goes through BreakerLogic.clampLimit before its pass cap is asked
            // for, so the burst figure uses the clamped value.
            lines.add(Component.translatable("gui.neropower.gauge.breaker.load.burst", GaugeMath.compact(BreakerLogic.passCap(BreakerLogic.clampLimit(menu.limit())))));
        } else if (GridScreenKit.in(mx, my, 8, 61, 96, 18)) {
            lines.add(GaugeTooltips.tr("stage"));
            lines.add(Component.translatable(menu.stage().translationKey()));
            lines.add(Component.translatable("gui.neropower.gauge.breaker.stage.measure", GaugeTooltips.percentOf(Math.min(9999, menu.stressPermille()))));
            lines.add(Component.translatable("gui.neropower.gauge.breaker.stage.action"));
        } else if (GridScreenKit.in(mx, my, 8, 81, 126, 23)) {
            lines.add(Component.translatable("gui.neropower.control.circuit_breaker.limit.tip"));
        } else if (GridScreenKit.in(mx, my, 8, 106, 126, 10)) {
            lines.add(Component.translatable("gui.neropower.control.circuit_breaker.redstone.tip", Component.translatable(menu.redstoneReset() ? "gui.neropower.state.on" : "gui.neropower.state.off")));
        } else if (GridScreenKit.in(mx, my, 8, 116, 160, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stall());
            GaugeTooltips.stallFix(lines, menu.readout(), menu.stallCause());
        }
    }

    /** Sends a button id through the vanilla click channel. */
    private void send(int buttonId) {
        // Without both checks a click arriving before the client or its game mode exists would
        // throw; here it is dropped silently.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        // Clicks on the reset button while the breaker is closed are not consumed and fall through
        // to the later tests and then to super.
        if (GridScreenKit.in(mx, my, 96, 21, 38, 14) && menu.tripped()) {
            send(MenuButtons.encode(CircuitBreakerMenu.ACTION_RESET, 0));
            return true;
        }
        // A click on the slider track snaps the limit to the nearest notch.
        if (GridScreenKit.in(mx, my, 6, 92, 130, 12)) {
            // The hit area reaches 2 px beyond the 126 px track on each side; the x offset is
            // turned into a permille along the track starting at 8 and snapped to the nearest
            // entry of NOTCHES.
            int notch = GridScreenKit.nearestNotch(NOTCHES, GridScreenKit.permilleAt(mx, 8, 126), BreakerLogic.MAX_LIMIT);
            send(CircuitBreakerMenu.limitButton(notch));
            return true;
        }
        if (GridScreenKit.in(mx, my, 8, 106, 126, 10)) {
            // Sends the opposite of the current synced flag, so each click toggles it; the
            // checkbox redraws from the synced value.
            send(MenuButtons.encode(CircuitBreakerMenu.ACTION_REDSTONE_RESET, menu.redstoneReset() ? 0 : 1));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel steps the limit one notch at a time.
        int mx = (int) mouseX - leftPos;
        int my = (int) mouseY - topPos;
        if (scrollY != 0 && GridScreenKit.in(mx, my, 8, 81, 126, 23)) {
            // Only the sign of scrollY picks the direction, so a large wheel delta still moves
            // exactly one notch, stepping from the current synced limit.
            int scrolled = GridScreenKit.stepNotch(NOTCHES, menu.limit(), scrollY > 0 ? 1 : -1);
            send(CircuitBreakerMenu.limitButton(scrolled));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
