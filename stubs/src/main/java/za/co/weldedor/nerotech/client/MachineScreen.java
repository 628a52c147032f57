// Replacement for NeroTech's client.MachineScreen, written from NeroPower's calls.
package za.co.weldedor.nerotech.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * The machine GUI frame: panel, slots, widgets, the preset control, the default energy and heat gauges and
 * work bar (each can be switched off), tooltips in panel coordinates, and per-tick sampling of the energy and tank rates.
 */
public abstract class MachineScreen<T extends MachineMenu> extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<T> {
    protected static final int PANEL = 0xFFC6C6C6;
    protected static final int SLOT = 0xFF8B8B8B;
    protected static final int ENERGY = 0xFFD23C3C;
    protected static final int HEAT = 0xFFE08A2A;
    protected static final int WORK = 0xFF4CB04C;
    private static final int GAUGE_X = 8, GAUGE_Y = 18, GAUGE_W = 10, GAUGE_H = 52;
    private static final int HEAT_X = 20, HEAT_W = 4;
    private static final int WORK_X = 100, WORK_Y = 38, WORK_W = 24, WORK_H = 6;
    private static final int PRESET_W = 38, PRESET_H = 12;

    /** A value sampled once per game tick over a short window, read as a rate. */
    public static final class RateWindow {
        private static final int WINDOW = 20;
        private final long[] ticks = new long[WINDOW];
        private final long[] values = new long[WINDOW];
        private int count;
        private int head;

        public void sample(long tick, long value) {
            int last = (head + WINDOW - 1) % WINDOW;
            if (count > 0 && ticks[last] == tick) return;
            ticks[head] = tick;
            values[head] = value;
            head = (head + 1) % WINDOW;
            count = Math.min(WINDOW, count + 1);
        }

        public double perTick() {
            if (count < 2) return 0;
            int newest = (head + WINDOW - 1) % WINDOW;
            int oldest = (head + WINDOW - count) % WINDOW;
            long span = ticks[newest] - ticks[oldest];
            return span <= 0 ? 0 : (double) (values[newest] - values[oldest]) / span;
        }

        public double perSecond() {
            return perTick() * 20;
        }
    }

    private final RateWindow energyWindow = new RateWindow();
    private final Map<Integer, RateWindow> tanks = new HashMap<>();
    private long frames;

    protected MachineScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    protected MachineScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(menu, playerInventory, title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        frames++;
        energyWindow.sample(gaugeTick(), menu.energyStored());
        int x = leftPos;
        int y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        for (Slot slot : menu.slots) {
            g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, SLOT);
            if (slot.hasItem()) g.item(slot.getItem(), x + slot.x, y + slot.y);
        }
        super.extractContents(g, mouseX, mouseY, partialTick);
        if (drawsDefaultGauges()) {
            if (menu.energyCapacity() > 0) gauge(g, x + GAUGE_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.energyFraction(), ENERGY);
            if (menu.heatCapacityRaw() > 0) gauge(g, x + HEAT_X, y + GAUGE_Y, HEAT_W, GAUGE_H, menu.heatFraction(), HEAT);
        }
        if (drawsDefaultWorkBar()) {
            g.fill(x + WORK_X, y + WORK_Y, x + WORK_X + WORK_W, y + WORK_Y + WORK_H, 0xFF373737);
            g.fill(x + WORK_X, y + WORK_Y, x + WORK_X + Math.round(WORK_W * menu.workFraction()), y + WORK_Y + WORK_H, WORK);
        }
    }

    /** Adds the preset control: it shows the machine's preset and asks the server to step it. */
    @Override
    protected void init() {
        super.init();
        addRenderableWidget(new Button(leftPos + presetX(), topPos + presetY(), PRESET_W, PRESET_H, Component.empty(),
                button -> minecraft.gameMode.sendToServer(new MachineMenu.PresetRequest(menu.containerId),
                        MachineMenu.PresetRequest::handle)) {
            @Override
            public Component getMessage() {
                BlockPos pos = menu.machinePos();
                return Component.literal(pos != null && minecraft.level != null
                        && minecraft.level.getBlockEntity(pos) instanceof NeroTechMachineBlockEntity machine
                        ? machine.presetName() : "");
            }
        });
    }

    /** Draws the contents, then the tooltip of whatever is under the pointer on top. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        List<Component> lines = gaugeTooltip(mouseX - leftPos, mouseY - topPos);
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int tx = mouseX + 12;
        int ty = mouseY - 12;
        g.fill(tx - 3, ty - 3, tx + w + 3, ty + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) g.text(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, false);
    }

    /** Tooltip lines for panel-local {@code (mx, my)}; empty when nothing is hovered. The list is mutable. */
    protected List<Component> gaugeTooltip(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        if (drawsDefaultGauges()) {
            if (menu.energyCapacity() > 0 && over(mx, my, GAUGE_X, GAUGE_Y, GAUGE_W, GAUGE_H)) energyTooltip(lines);
            else if (menu.heatCapacityRaw() > 0 && over(mx, my, HEAT_X, GAUGE_Y, HEAT_W, GAUGE_H)) heatTooltip(lines);
        }
        if (lines.isEmpty() && drawsDefaultWorkBar() && over(mx, my, WORK_X, WORK_Y, WORK_W, WORK_H)) {
            progressTooltip(lines);
        }
        return lines;
    }

    protected void energyTooltip(List<Component> lines) {
        lines.add(Component.literal(menu.energyStored() + " / " + menu.energyCapacity() + " NE"));
        double net = gaugeEnergyNetPerTick();
        if (net != 0) lines.add(Component.literal((net > 0 ? "+" : "") + Math.round(net) + " NE/t"));
        if (energyUsedPerTick() >= 0) lines.add(Component.literal("Using " + energyUsedPerTick() + " NE/t"));
        if (energyDeliveredPerTick() >= 0) lines.add(Component.literal("Delivering " + energyDeliveredPerTick() + " NE/t"));
    }

    protected void heatTooltip(List<Component> lines) {
        lines.add(Component.literal("Heat " + menu.heatRaw() + " / " + menu.heatCapacityRaw()));
    }

    protected void progressTooltip(List<Component> lines) {
        lines.add(Component.literal("Progress " + Math.round(menu.workFraction() * 100) + "%"));
    }

    /** NE the machine uses per tick; negative when not known. */
    protected long energyUsedPerTick() {
        return -1;
    }

    /** NE the machine delivers per tick; negative when not known. */
    protected long energyDeliveredPerTick() {
        return -1;
    }

    protected boolean drawsDefaultGauges() {
        return true;
    }

    protected boolean drawsDefaultWorkBar() {
        return true;
    }

    /** Panel position of the preset control. */
    protected int presetX() {
        return imageWidth - 42;
    }

    protected int presetY() {
        return 4;
    }

    /** The client game tick, or a frame count without a level. */
    protected long gaugeTick() {
        return minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : frames;
    }

    /** Net change of the stored energy per tick over the last second. */
    protected double gaugeEnergyNetPerTick() {
        return energyWindow.perTick();
    }

    protected void sampleTank(int index, long mb) {
        tanks.computeIfAbsent(index, i -> new RateWindow()).sample(gaugeTick(), mb);
    }

    protected RateWindow tankWindow(int index) {
        return tanks.computeIfAbsent(index, i -> new RateWindow());
    }

    /** A bottom-up gauge at absolute coordinates. */
    protected void gauge(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction, int argb) {
        g.fill(x, y, x + w, y + h, 0xFF373737);
        int filled = Math.round(h * Math.max(0F, Math.min(1F, fraction)));
        if (filled > 0) g.fill(x, y + h - filled, x + w, y + h, argb);
    }

    /** Whether panel-local {@code (mx, my)} lies in the box. */
    protected boolean over(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
