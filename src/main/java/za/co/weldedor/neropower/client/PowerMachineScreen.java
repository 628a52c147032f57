package za.co.weldedor.neropower.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.guide.PowerGuideLinks;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.nerotech.client.MachineScreen;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Power-themed base over {@code MachineScreen}: subclasses add their own readout rows via
 * {@link #extractReadout} and readout hover text via {@link #readoutTooltip}.
 */
public abstract class PowerMachineScreen<T extends MachineMenu & GaugeTailMenu> extends MachineScreen<T> {
    /**
     * Height of one text line, used as the hit-box height of the last line in overLines.
     */
    protected static final int TEXT_H = 9;

    protected PowerMachineScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    protected PowerMachineScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(menu, playerInventory, title, imageWidth, imageHeight);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // Base contents are extracted first so the readout rows are layered over them.
        super.extractContents(extractor, mouseX, mouseY, partialTick);
        // Sample once per frame, then draw the readout.
        sampleReadout(gameTick());
        extractReadout(extractor, mouseX, mouseY, partialTick);
    }

    /** Extra HUD rows in the remaining body (machines with no readout leave this empty). */
    protected void extractReadout(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {}

    /** Readout hover text, consulted only when no gauge tooltip applies. */
    protected void readoutTooltip(List<Component> lines, int mx, int my) {}

    /** Called once per frame with the current game tick, before the readout is drawn. */
    protected void sampleReadout(long gameTick) {}

    /** Current game tick as seen by the gauges. */
    protected final long gameTick() {
        return gaugeTick();
    }

    /** Net energy rate per tick as used by the gauges. */
    protected final double energyNetPerTick() {
        return gaugeEnergyNetPerTick();
    }

    /** Uses the menu's wide energy values when it reports a capacity; otherwise the default tooltip. */
    @Override
    protected void energyTooltip(List<Component> lines) {
        long capacity = menu.wideEnergyCapacity();
        // A capacity of zero or below falls back to the base tooltip, so the wide values are never
        // shown without a capacity.
        if (capacity <= 0) {
            super.energyTooltip(lines);
            return;
        }
        GaugeTooltips.energy(lines, menu.wideEnergyStored(), capacity, gaugeEnergyNetPerTick(),
                energyUsedPerTick(), energyDeliveredPerTick());
    }

    /** Hit-test for lines {@code first}..{@code last} (inclusive) of a uniformly stacked run starting at {@code firstY}. */
    protected static boolean overLines(int mx, int my, int leftPos, int firstY, int lineStride,
            int first, int last, int panelW) {
        int top = firstY + first * lineStride;
        // Bottom is the last line's top plus TEXT_H, not a full stride, so the gap below the last
        // line misses; right and bottom edges are exclusive. For example, firstY=20,
        // lineStride=10, first=1, last=2 gives top=30 and bottom=49.
        int bottom = firstY + last * lineStride + TEXT_H;
        return mx >= leftPos && mx < leftPos + panelW && my >= top && my < bottom;
    }

    /** Gauge tooltips take precedence; readout hover text fills in only when none apply. */
    @Override
    protected List<Component> gaugeTooltip(int mx, int my) {
        List<Component> lines = super.gaugeTooltip(mx, my);
        if (lines.isEmpty()) {
            readoutTooltip(lines, mx, my);
        }
        return lines;
    }

    @Override
    protected void init() {
        super.init();
        // Must follow super.init(), which sets leftPos and topPos for the current window size; the
        // guide button is positioned from them.
        addRenderableWidget(PowerGuideLinks.button(this, menu, leftPos, topPos, imageWidth));
    }
}
