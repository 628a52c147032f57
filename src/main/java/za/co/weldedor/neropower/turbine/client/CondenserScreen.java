/*
 * Draws the condenser panel on the client: three vertical tanks for exhaust steam, water and cryo
 * medium, three heat-sink lines, a condensing-rate line and a status line, each placed by a fixed
 * rectangle. Every figure comes from the menu, which carries the server's values. sampleReadout
 * records each tank level into a numbered window, and readoutTooltip later reads the per-second
 * change back from the same window. Drawing and hover tests share the rectangles, so moving a
 * readout only means editing its array.
 */
package za.co.weldedor.neropower.turbine.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.turbine.CondenserBlockEntity;
import za.co.weldedor.neropower.turbine.CondenserMenu;

/**
 * The condenser: exhaust in, a radiator/cryo heat sink, water (and cryo
 * medium) on the left; the condensing rate; the stall line. Rates come
 * from the server {@link CondenserMenu}.
 */
public class CondenserScreen extends PowerMachineScreen<CondenserMenu> {

    // Turbine-family readout layout: {x, y, width, height} relative to the GUI origin.
    private static final int[] T1 = {8, 20, 14, 46};   // exhaust in
    /**
     * The tank columns sit 18 pixels apart (8, 26, 44) and are 14 wide. The cryo tank ends at x
     * 58, before the text lines start at 64.
     */
    private static final int[] T2 = {26, 20, 14, 46};  // water out
    private static final int[] T3 = {44, 20, 14, 46};  // cryo in

    /**
     * These three lines are 12 pixels apart and 9 tall. No rectangle overlaps another, and the
     * tooltip's first-match chain relies on that.
     */
    private static final int[] L1 = {64, 21, 70, 9};   // ambient air
    private static final int[] L2 = {64, 33, 70, 9};   // radiators
    private static final int[] L3 = {64, 45, 70, 9};   // cryo flow

    /**
     * Both lower lines span 160 of the 176-pixel width, leaving 8 on each side. The same width is
     * the limit passed to fit when text is trimmed.
     */
    private static final int[] R1 = {8, 69, 160, 9};   // condensing rate
    private static final int[] S = {8, 80, 160, 9};     // status / stall cause

    public CondenserScreen(CondenserMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 186);
    }

    /**
     * Both return false, so the base screen's stock gauges and work bar stay off and the tanks and
     * lines below are drawn instead.
     */
    protected boolean drawsDefaultGauges() { return false; }
    protected boolean drawsDefaultWorkBar() { return false; }

    @Override
    protected void sampleReadout(long tick) {
        sampleTank(0, menu.exhaustMb());
        sampleTank(1, menu.waterMb());
        sampleTank(2, menu.cryoMb());
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        // Readout 2 means stalled. When the stall is for lack of a heat sink, the air, radiator
        // and cryo lines all turn dim even if they report a nonzero value.
        boolean noSink = menu.readout() == 2
                && menu.stallCause() == CondenserBlockEntity.STALL_NO_SINK;

        TurbineScreenKit.tank(g, x + T1[0], y + T1[1], T1[2], T1[3], menu.exhaustMb(),
                menu.exhaustCapacityMb(), 0xFFB9C2C8);        // pale exhaust steam
        TurbineScreenKit.tank(g, x + T2[0], y + T2[1], T2[2], T2[3], menu.waterMb(),
                menu.waterCapacityMb(), 0xFF3F76E4);
        TurbineScreenKit.tank(g, x + T3[0], y + T3[1], T3[2], T3[3], menu.cryoMb(),
                menu.cryoCapacityMb(), 0xFF7FD8F0);

        // Each heat-sink line is bright only when that sink contributes something and the no-sink
        // stall is not active. Otherwise it uses the dim grey.
        g.text(font, Component.translatable("gui.neropower.condenser.air",
                        GaugeTooltips.percentOf(menu.airFactorPermille())),
                x + L1[0], y + L1[1],
                menu.airFactorPermille() > 0 && !noSink ? 0xFFD6ECFF : 0xFF8DA0B4, false);
        g.text(font, Component.translatable("gui.neropower.condenser.radiators", menu.radiators()),
                x + L2[0], y + L2[1],
                menu.radiators() > 0 && !noSink ? 0xFFD6ECFF : 0xFF8DA0B4, false);
        // Any cryo medium in the tank, even 1 mB, switches the line from the none wording to the
        // flow figure.
        boolean cryo = menu.cryoMb() > 0;
        g.text(font, cryo
                        ? Component.translatable("gui.neropower.condenser.cryo",
                                GaugeMath.grouped(menu.cryoMbPerTick()))
                        : Component.translatable("gui.neropower.condenser.cryo_none"),
                x + L3[0], y + L3[1], cryo && !noSink ? 0xFFD6ECFF : 0xFF8DA0B4, false);

        // The rate line is bright only while running (readout 1). fit trims the text to the
        // 160-pixel width so a long translation does not spill past the panel.
        g.text(font, TurbineScreenKit.fit(font,
                        Component.translatable("gui.neropower.condenser.rate",
                                GaugeMath.grouped(menu.rateMbPerTick()),
                                GaugeMath.grouped(menu.possibleMbPerTick())), R1[2]),
                x + R1[0], y + R1[1], menu.readout() == 1 ? 0xFFD6ECFF : 0xFF8DA0B4, false);
        g.text(font, TurbineScreenKit.fit(font, stallText(), S[2]),
                x + S[0], y + S[1], 0xFF8DA0B4, false);
    }

    /** The status line; a stall wording distinct from the turbine's. */
    private Component stallText() {
        // Readout 1 is running, 2 is stalled, and any other value shows idle. Only the no-exhaust
        // and water-full stalls have condenser wording. Every other cause, including no heat sink,
        // falls back to the shared key from stallKey.
        return switch (menu.readout()) {
            case 1 -> Component.translatable("gui.neropower.condenser.running",
                    GaugeMath.grouped(menu.rateMbPerTick()));
            case 2 -> switch (menu.stallCause()) {
                case CondenserBlockEntity.STALL_NO_EXHAUST ->
                        Component.translatable("gui.neropower.condenser.stall.no_exhaust");
                case CondenserBlockEntity.STALL_WATER_FULL ->
                        Component.translatable("gui.neropower.condenser.stall.water_full");
                default -> Component.translatable("gui.neropower.stall."
                        + TurbineScreenKit.stallKey(menu.stallCause()));
            };
            default -> Component.translatable("gui.neropower.stall.idle");
        };
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // The chain stops at the first rectangle under the mouse, so at most one readout adds
        // lines per call.
        if (over(mx, my, T1[0], T1[1], T1[2], T1[3])) {
            TurbineScreenKit.tankTooltip(lines, GaugeTooltips.tr("condenser.exhaust_in"),
                    Component.translatable("fluid.neropower.exhaust_steam"), menu.exhaustMb(),
                    menu.exhaustCapacityMb(), tankWindow(0).perSecond());
        } else if (over(mx, my, T2[0], T2[1], T2[2], T2[3])) {
            TurbineScreenKit.tankTooltip(lines, GaugeTooltips.tr("condenser.water_out"),
                    Component.translatable("block.minecraft.water"), menu.waterMb(),
                    menu.waterCapacityMb(), tankWindow(1).perSecond());
            // The capacity test keeps a zero-capacity tank from counting as full, since 0 >= 0
            // would otherwise be true.
            if (menu.waterCapacityMb() > 0 && menu.waterMb() >= menu.waterCapacityMb())
                lines.add(GaugeTooltips.tr("condenser.water_full"));
        } else if (over(mx, my, T3[0], T3[1], T3[2], T3[3])) {
            TurbineScreenKit.tankTooltip(lines, GaugeTooltips.tr("condenser.cryo_in"),
                    GaugeTooltips.tr("condenser.cryo_medium"), menu.cryoMb(),
                    menu.cryoCapacityMb(), tankWindow(2).perSecond());
            lines.add(GaugeTooltips.tr("condenser.cryo_ratio",
                    GaugeMath.grouped(menu.steamPerCryoMb())));
        } else if (over(mx, my, L1[0], L1[1], L1[2], L1[3])) {
            lines.add(GaugeTooltips.tr("condenser.air"));
            lines.add(GaugeTooltips.tr("condenser.air.factor",
                    GaugeTooltips.percentOf(menu.airFactorPermille())));
        } else if (over(mx, my, L2[0], L2[1], L2[2], L2[3])) {
            lines.add(GaugeTooltips.tr("condenser.radiators"));
            lines.add(GaugeTooltips.tr("condenser.radiators.count", menu.radiators(),
                    GaugeMath.grouped(menu.radiatorMbPerTick())));
        } else if (over(mx, my, L3[0], L3[1], L3[2], L3[3])) {
            lines.add(GaugeTooltips.tr("condenser.cryo"));
            // The product is widened to long before multiplying so a large flow and ratio cannot
            // overflow int. For example, 40 mB per tick at 25 steam per mB gives 1000 steam per
            // tick.
            lines.add(menu.cryoMb() > 0
                    ? GaugeTooltips.tr("condenser.cryo.using",
                            GaugeMath.grouped(menu.cryoMbPerTick()),
                            GaugeMath.grouped((long) menu.cryoMbPerTick()
                                    * menu.steamPerCryoMb()))
                    : GaugeTooltips.tr("condenser.cryo.none"));
        } else if (over(mx, my, R1[0], R1[1], R1[2], R1[3])) {
            lines.add(GaugeTooltips.tr("condenser.rate"));
            lines.add(GaugeTooltips.tr("condenser.rate.now",
                    GaugeMath.grouped(menu.rateMbPerTick()),
                    GaugeMath.grouped(menu.possibleMbPerTick())));
            lines.add(GaugeTooltips.tr("condenser.rate.ratio"));
        } else if (over(mx, my, S[0], S[1], S[2], S[3])) {
            lines.add(GaugeTooltips.tr("status"));
            lines.add(stallText());
            // A hint line is added only while stalled and only for the three condenser causes. Any
            // other cause maps to null and adds nothing beyond the status text.
            if (menu.readout() == 2) {
                String fix = switch (menu.stallCause()) {
                    case CondenserBlockEntity.STALL_NO_EXHAUST -> "condenser_no_exhaust";
                    case CondenserBlockEntity.STALL_NO_SINK -> "condenser_no_heat_sink";
                    case CondenserBlockEntity.STALL_WATER_FULL -> "condenser_water_full";
                    default -> null;
                };
                if (fix != null)
                    lines.add(Component.translatable("gui.neropower.stall.fix." + fix));
            }
        }
    }
}
