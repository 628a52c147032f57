/*
 * Draws the Momentum Wheel readout from values the menu has synced: a charge ring scaled to
 * permille, stored and capacity text, inflow and outflow rates, a loss line and a status line.
 * stall() builds the status text and serves both the drawn line and the status tooltip, so the two
 * always agree. readoutTooltip picks its lines by testing the mouse against rectangles placed over
 * the same offsets that extractReadout draws at.
 */
package za.co.weldedor.neropower.storage.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.storage.MomentumWheelMenu;

/**
 * Client GUI for the Momentum Wheel: the charge ring, the FE readout, a flow row,
 * a loss line and a status line. It draws neither the default gauges nor the
 * default work bar.
 */
public class MomentumWheelScreen extends PowerMachineScreen<MomentumWheelMenu> {
    public MomentumWheelScreen(MomentumWheelMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 186);
    }

    protected boolean drawsDefaultGauges() {
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /** Charge in permille of capacity, or 0 when there is no capacity. */
    private int permille() {
        long capacity = menu.wideEnergyCapacity();
        // Multiplying by 1000L before dividing keeps the math in long and avoids integer
        // truncation, e.g. 250,000 stored of 1,000,000 gives 250,000,000 / 1,000,000 = 250;
        // Math.min caps the result at 1000 if stored ever exceeds capacity.
        return capacity <= 0 ? 0 : (int) Math.min(1000, menu.wideEnergyStored() * 1000L / capacity);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        // The ring is drawn at offset (8, 20), the same corner as the first tooltip rectangle in
        // readoutTooltip.
        StorageScreenKit.ring(extractor, font, x + 8, y + 20, permille(), StorageScreenKit.ENERGY);
        extractor.text(font, Component.translatable("gui.neropower.momentum_wheel.stored",
                GaugeMath.compact(menu.wideEnergyStored())), x + 60, y + 21, StorageScreenKit.VALUE, false);
        extractor.text(font, Component.translatable("gui.neropower.momentum_wheel.of",
                GaugeMath.compact(menu.wideEnergyCapacity())), x + 60, y + 31, StorageScreenKit.SUBTLE, false);

        extractor.text(font, Component.translatable("gui.neropower.momentum_wheel.in",
                GaugeMath.signedRate(menu.inPerTick())), x + 60, y + 43, StorageScreenKit.VALUE, false);
        // Outflow is shown as a negative rate.
        extractor.text(font, Component.translatable("gui.neropower.momentum_wheel.out",
                GaugeMath.signedRate(-menu.outPerTick())), x + 60, y + 53, StorageScreenKit.VALUE, false);

        extractor.text(font, Component.translatable("gui.neropower.momentum_wheel.loss",
                GaugeMath.compact(menu.lossPerSecond()),
                GaugeTooltips.percentOf(menu.lossPermillePerSecond())),
                x + 8, y + 69, StorageScreenKit.SUBTLE, false);
        extractor.text(font, stall(), x + 8, y + 80, StorageScreenKit.SUBTLE, false);
    }

    private Component stall() {
        // Net flow is inflow minus outflow, e.g. 300 in and 500 out gives -200, which selects the
        // spinning-down text; a net of exactly zero counts as spinning up.
        long net = menu.inPerTick() - menu.outPerTick();
        Component running = net >= 0
                ? Component.translatable("gui.neropower.momentum_wheel.spinning_up", GaugeMath.signedRate(net))
                : Component.translatable("gui.neropower.momentum_wheel.spinning_down", GaugeMath.signedRate(net));
        // Any stored energy at all, even 1 FE, reads as coasting rather than stopped.
        Component idle = Component.translatable(menu.wideEnergyStored() > 0
                ? "gui.neropower.momentum_wheel.coasting"
                : "gui.neropower.momentum_wheel.stopped");
        // A full wheel gets its own status line.
        if (menu.readout() == 2 && menu.stallCause() == 8) {
            return Component.translatable("gui.neropower.momentum_wheel.full");
        }
        // The shared kit gets the readout state, stall cause and both candidate lines, idle and
        // running.
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), idle, running);
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // Each rectangle is given as x, y, width, height relative to the GUI origin and matches a
        // drawn element, so moving text in extractReadout means moving its rectangle here too.
        if (over(mx, my, 8, 20, 46, 46) || over(mx, my, 60, 21, 74, 19)) {
            energyTooltip(lines);
        } else if (over(mx, my, 60, 43, 74, 19)) {
            lines.add(GaugeTooltips.tr("flow"));
            lines.add(GaugeTooltips.tr("flow.in_out",
                    GaugeMath.compact(menu.inPerTick()), GaugeMath.compact(menu.outPerTick())));
            // The limit line shows the I/O cap from ioRate, next to the live in and out figures.
            lines.add(GaugeTooltips.tr("flow.limit", GaugeMath.compact(menu.ioRate())));
        } else if (over(mx, my, 8, 69, 160, 9)) {
            long loss = menu.lossPerSecond();
            lines.add(Component.translatable("gui.neropower.momentum_wheel.loss.title"));
            lines.add(Component.translatable("gui.neropower.momentum_wheel.loss.share",
                    GaugeTooltips.percentOf(menu.lossPermillePerSecond())));
            lines.add(Component.translatable("gui.neropower.momentum_wheel.loss.now",
                    GaugeMath.compact(loss)));
        } else if (over(mx, my, 8, 80, 160, 9)) {
            lines.add(GaugeTooltips.tr("status"));
            // Reusing stall() makes the tooltip headline identical to the status line drawn at y +
            // 80.
            lines.add(stall());
            GaugeTooltips.stallFix(lines, menu.readout(), menu.stallCause());
        }
    }
}
