/*
 * Draws the Surge Bank's readout and hover tooltips by hand, reading every value from the menu on
 * each frame: stored and capacity energy, in and out rates, pooling, and the readout and stall
 * codes. The base screen's default gauge and work bar are switched off, and extractReadout draws
 * the whole face instead. Hover regions in readoutTooltip use the same offsets as the drawn
 * elements, so both must be moved together. stall() builds the status line, and both the face and
 * the tooltip share it.
 */
package za.co.weldedor.neropower.storage.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.storage.PoolMath;
import za.co.weldedor.neropower.storage.SurgeBankBlock;
import za.co.weldedor.neropower.storage.SurgeBankMenu;

/**
 * The Surge Bank face: a big energy bar, a six-segment charge-can meter, a live in/out
 * rate, a bank line and a status line.
 */
public class SurgeBankScreen extends PowerMachineScreen<SurgeBankMenu> {

    public SurgeBankScreen(SurgeBankMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, 176, 186);
    }

    @Override
    protected boolean drawsDefaultGauges() {
        // Returning false makes the base screen skip its default gauges, because the energy bar is
        // drawn in extractReadout.
        return false;
    }

    @Override
    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /** How many charge cans the pool reads, 0 to 6. */
    private int cans() {
        return PoolMath.bucket(menu.wideEnergyStored(), menu.wideEnergyCapacity(), SurgeBankBlock.CAN_LEVELS);
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;

        long stored = menu.wideEnergyStored();
        long capacity = menu.wideEnergyCapacity();
        // Fill is in thousandths: stored 250 of capacity 1000 gives 250. A capacity of zero or
        // below gives 0, avoiding division by zero. Math.min caps the fill at 1000 if stored ever
        // exceeds capacity.
        int permille = capacity <= 0 ? 0 : (int) Math.min(1000L, stored * 1000L / capacity);
        StorageScreenKit.bar(graphics, x + 8, y + 20, 10, 46, permille, StorageScreenKit.ENERGY);

        int cans = cans();
        // One pip is drawn for each can level, and the first cans pips show as lit.
        StorageScreenKit.pips(graphics, x + 34, y + 22, SurgeBankBlock.CAN_LEVELS, cans, StorageScreenKit.CAN);
        graphics.text(font, Component.literal(cans + "/6"), x + 84, y + 23, StorageScreenKit.VALUE, false);

        graphics.text(font,
                Component.translatable("gui.neropower.surge_bank.stored", GaugeMath.compact(stored), GaugeMath.compact(capacity)),
                x + 34, y + 38, StorageScreenKit.VALUE, false);

        graphics.text(font,
                Component.translatable("gui.neropower.surge_bank.in", GaugeMath.signedRate(menu.inPerTick())),
                x + 34, y + 48, StorageScreenKit.VALUE, false);
        graphics.text(font,
                Component.translatable("gui.neropower.surge_bank.out", GaugeMath.signedRate(-menu.outPerTick())),
                x + 34, y + 58, StorageScreenKit.VALUE, false);

        // A pooled bank names its member count, and a lone bank gets a fixed line.
        Component bank = menu.pooled()
                ? Component.translatable("gui.neropower.surge_bank.pooled", menu.bankMembers())
                : Component.translatable("gui.neropower.surge_bank.alone");
        graphics.text(font, bank, x + 8, y + 69, StorageScreenKit.SUBTLE, false);

        graphics.text(font, stall(), x + 8, y + 80, StorageScreenKit.SUBTLE, false);
    }

    private Component stall() {
        // Net is inflow minus outflow: in 40 and out 10 gives +30 (charging), and in 10 and out 40
        // gives -30 (discharging). Zero counts as charging.
        long net = menu.inPerTick() - menu.outPerTick();
        Component running = net >= 0
                ? Component.translatable("gui.neropower.surge_bank.charging", GaugeMath.signedRate(net))
                : Component.translatable("gui.neropower.surge_bank.discharging", GaugeMath.signedRate(net));
        // Stall causes 9 and 8 mean an empty or a full bank; say so directly.
        Component idle = Component.translatable("gui.neropower.surge_bank.holding");
        // The empty and full checks run before stallLine, so for these two causes they replace
        // whatever stallLine would have chosen.
        if (menu.readout() == 2 && menu.stallCause() == 9) {
            return Component.translatable("gui.neropower.surge_bank.empty");
        }
        if (menu.readout() == 2 && menu.stallCause() == 8) {
            return Component.translatable("gui.neropower.surge_bank.full");
        }
        return StorageScreenKit.stallLine(menu.readout(), menu.stallCause(), idle, running);
    }

    @Override
    protected void readoutTooltip(List<Component> tooltip, int mx, int my) {
        // Regions are tested in order and the first hit wins. The energy tooltip covers both the
        // bar (10 by 46 at 8,20) and the stored text line below the pips.
        if (over(mx, my, 8, 20, 10, 46) || over(mx, my, 34, 38, 100, 9)) {
            energyTooltip(tooltip);
        } else if (over(mx, my, 34, 22, 74, 10)) {
            tooltip.add(Component.translatable("gui.neropower.surge_bank.cans"));
            tooltip.add(Component.translatable("gui.neropower.surge_bank.cans.detail", cans()));
        } else if (over(mx, my, 34, 48, 100, 19)) {
            tooltip.add(GaugeTooltips.tr("flow"));
            tooltip.add(GaugeTooltips.tr("flow.in_out",
                    GaugeMath.compact(menu.inPerTick()), GaugeMath.compact(menu.outPerTick())));
            tooltip.add(GaugeTooltips.tr("flow.limit", GaugeMath.compact(menu.ioRate())));
        } else if (over(mx, my, 116, 20, 16, 16)
                && menu.getSlot(0).getItem().isEmpty()) {
            // This is only reached while slot 0 holds nothing, so a filled slot adds none of these
            // lines.
            tooltip.add(Component.translatable("gui.neropower.surge_bank.charge_slot"));
        } else if (over(mx, my, 8, 69, 160, 9)) {
            tooltip.add(Component.translatable("gui.neropower.surge_bank.bank"));
            tooltip.add(Component.translatable(menu.pooled()
                    ? "gui.neropower.surge_bank.bank.pooled"
                    : "gui.neropower.surge_bank.bank.alone"));
        } else if (over(mx, my, 8, 80, 160, 9)) {
            tooltip.add(GaugeTooltips.tr("status"));
            tooltip.add(stall());
            // The status tooltip repeats the same stall() line shown on the face, then appends the
            // hint that GaugeTooltips gives for the current readout and cause.
            GaugeTooltips.stallFix(tooltip, menu.readout(), menu.stallCause());
        }
    }
}
