/*
 * Draws the dry cask's panel on top of the base machine screen: a heat gauge, a shielding chip,
 * stored and trace text rows and a status line, all fed by values the menu exposes. The chip width
 * returned while drawing is kept in chipW, so the tooltip hit test uses the same box that was
 * drawn. gaugeTooltip lets the base class answer first, then checks each region in turn and falls
 * back to hints for empty storage or upgrade slots. stallText is shared by the drawn line and its
 * tooltip.
 */
package za.co.weldedor.neropower.backend.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.backend.CaskMath;
import za.co.weldedor.neropower.backend.DryCaskMenu;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.guide.PowerGuideLinks;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.client.MachineScreen;

/**
 * Dry Cask GUI: heat gauge, shielding chip, stored / trace readouts
 * and a status line.
 */
public class DryCaskScreen extends MachineScreen<DryCaskMenu> {

    /** Panel coordinates, relative to the screen's top-left corner. */
    private static final int HEAT_X  = 8;
    private static final int HEAT_Y  = 78;
    private static final int GAUGE_W = 10;
    private static final int GAUGE_H = 46;
    private static final int CHIP_X  = 24;
    private static final int CHIP_Y  = 78;
    /**
     * Rows sit below the 11 px chip at 78: stored at 92, trace at 103 and status at 116 keep each
     * 9 px row from overlapping the next.
     */
    private static final int STORED_Y = 92;
    private static final int TRACE_Y  = 103;
    private static final int STALL_Y  = 116;

    /** Width of the seal chip last drawn — the hover target's bounds. */
    private int chipW = 74;

    public DryCaskScreen(DryCaskMenu menu, Inventory playerInventory, Component title) {
        // 176 × 222 is the panel size passed to the base screen.
        super(menu, playerInventory, title, 176, 222);
    }

    // ——— chrome hooks ———
    @Override protected boolean drawsDefaultGauges() { return false; }

    /**
     * Both defaults are off because this screen draws its own heat gauge and has no work bar.
     */
    @Override protected boolean drawsDefaultWorkBar() { return false; }

    @Override protected int presetX() { return 134; }
    @Override protected int presetY() { return 100; }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base draws first, so everything below is painted over it.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        // --- Heat gauge. ---
        gauge(graphics, x + HEAT_X, y + HEAT_Y, GAUGE_W, GAUGE_H,
                menu.heatFraction(), BackEndHud.HEAT);
        // --- Shielding chip. ---
        boolean sealed = !menu.leaking();
        // The returned width is stored for the chip's hover box; a sealed cask gets a green chip
        // with a closed glyph, a leaking one an amber chip with an open glyph.
        chipW = BackEndHud.chip(graphics, font, x + CHIP_X, y + CHIP_Y,
                Component.translatable(sealed ? "gui.neropower.dry_cask.shielded" : "gui.neropower.dry_cask.unshielded"),
                sealed ? BackEndHud.OK : BackEndHud.WARN, sealed);
        // --- Stored count and trace heat. ---
        graphics.text(font, Component.translatable("gui.neropower.dry_cask.stored", menu.occupied()),
                x + CHIP_X, y + STORED_Y, BackEndHud.TITLE, false);
        graphics.text(font, Component.translatable("gui.neropower.dry_cask.trace",
                menu.traceHeat(), menu.heatInterval()), x + CHIP_X, y + TRACE_Y,
                BackEndHud.SUBTLE, false);
        // --- Status line. ---
        BackEndHud.stallLine(graphics, font, x + HEAT_X, y + STALL_Y, stallText(), menu.readout(), gaugeTick(),
                MachineSettings.renderAnimationsEnabled());
    }

    /** The status line; its idle text names the leak or the sealed state. */
    private Component stallText() {
        // The leak count is 6 minus the shielded faces; with 4 shielded faces it reports 2.
        Component sealed = menu.leaking()
                ? Component.translatable("gui.neropower.dry_cask.leaking",
                        6 - menu.shieldedFaces())
                : Component.translatable("gui.neropower.dry_cask.sealed");
        // The same text is passed as both running and idle copy, so a working or idle cask shows
        // its seal state; other readouts get their fixed text.
        return BackEndHud.stallText(menu.readout(), menu.stallCause(), sealed, sealed);
    }

    // ——— tooltips ———
    @Override
    protected List<Component> gaugeTooltip(int mx, int my) {
        List<Component> lines = super.gaugeTooltip(mx, my);
        // Base tooltips win; the regions below are only checked when the base returned nothing.
        if (!lines.isEmpty()) return lines;
        if (over(mx, my, HEAT_X, HEAT_Y, GAUGE_W, GAUGE_H)) {
            heatTooltip(lines);
            return lines;
        }
        // The hit box uses the chip width from the latest draw and the chip's 11 px height.
        if (BackEndHud.in(mx, my, CHIP_X, CHIP_Y, chipW, 11)) {
            lines.add(GaugeTooltips.tr("cask.shielding"));
            lines.add(GaugeTooltips.tr("cask.shielding.faces", menu.shieldedFaces()));
            lines.add(GaugeTooltips.tr(menu.radiationOn() ? "cask.shielding.open" : "cask.shielding.off"));
            return lines;
        }
        if (BackEndHud.in(mx, my, CHIP_X, STORED_Y, 74, BackEndHud.ROW_H)) {
            lines.add(GaugeTooltips.tr("cask.stored"));
            lines.add(GaugeTooltips.tr("cask.stored.slots", menu.occupied(), CaskMath.CASK_SLOTS));
            lines.add(GaugeTooltips.tr("cask.stored.what"));
            return lines;
        }
        if (BackEndHud.in(mx, my, CHIP_X, TRACE_Y, 106, BackEndHud.ROW_H)) {
            lines.add(GaugeTooltips.tr("cask.trace"));
            lines.add(GaugeTooltips.tr("cask.trace.rate", menu.traceHeat(), menu.heatInterval(), menu.radioactive()));
            return lines;
        }
        if (BackEndHud.in(mx, my, HEAT_X, STALL_Y, 160, BackEndHud.ROW_H)) {
            BackEndHud.stallTooltip(lines, stallText(), menu.readout(), menu.stallCause());
            return lines;
        }
        // Reached only when no gauge or text region matched.
        Slot empty = emptySlotAt(mx, my);
        if (empty != null) {
            // Indices below CASK_SLOTS are storage slots; the rest in range are upgrade slots.
            lines.add(Component.translatable(empty.index < CaskMath.CASK_SLOTS
                    ? "gui.neropower.dry_cask.slot.store" : "gui.neropower.dry_cask.slot.upgrade"));
        }
        return lines;
    }

    /** The first empty storage or upgrade slot under the pointer, or null. */
    private Slot emptySlotAt(int mx, int my) {
        // Only the first 31 menu slots are checked, storage then upgrades, so player-inventory
        // slots after them get no hint; the size check guards a shorter slot list.
        int machineAndUpgrades = 31; // storage slots, then the upgrade slots
        for (int i = 0; i < machineAndUpgrades && i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (!slot.hasItem() && BackEndHud.in(mx, my, slot.x, slot.y, 16, 16)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    protected void init() {
        super.init();
        // Added after super.init so that leftPos and topPos already hold the panel's position.
        addRenderableWidget(PowerGuideLinks.button(this, menu, leftPos, topPos, imageWidth));
    }
}
