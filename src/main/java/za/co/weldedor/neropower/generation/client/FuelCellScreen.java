/*
 * Draws the Hydrogen Fuel Cell's panel from the values the FuelCellMenu getters expose, and builds
 * the hover tooltip for whichever drawn region the mouse is over. The energy gauge and three tanks
 * come straight from the synced levels and capacities. The text rows are chosen by two synced
 * codes: readout() sets white versus dim and picks the running or stall wording, and stallCause()
 * picks the stall text and the fix hint. sampleReadout records each tank's level into window 0, 1
 * or 2, and the tank tooltips read their per-second rate back from the same indices.
 */
package za.co.weldedor.neropower.generation.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.PowerMachineScreen;
import za.co.weldedor.neropower.generation.FuelCellCore;
import za.co.weldedor.neropower.generation.FuelCellMenu;
import za.co.weldedor.neropower.generation.GenerationReadout;

/**
 * The Hydrogen Fuel Cell's screen: the energy gauge, three tanks side by side (hydrogen in,
 * oxygen in, water out), the output/mode strip, the recipe line, and the readout.
 */
public class FuelCellScreen extends PowerMachineScreen<FuelCellMenu> {

    /* Oxygen modes as synced by the menu. */
    private static final int MODE_FED = FuelCellCore.MODE_FED;
    /**
     * Only fed and air have their own branches; any other mode value, including the "none" mode,
     * falls to the default cases of the chip text, chip colour and mode tooltip.
     */
    private static final int MODE_AIR = FuelCellCore.MODE_AIR;

    /* ARGB colours. */
    private static final int AMBER = GenerationScreenKit.ENERGY;
    private static final int WHITE = GenerationScreenKit.VALUE;
    private static final int DIM = GenerationScreenKit.SUBTLE;
    /**
     * The oxygen colour is also the chip colour in fed mode, so the chip matches the oxygen tank's
     * fill.
     */
    private static final int HYDROGEN = GenerationScreenKit.HYDROGEN;
    private static final int OXYGEN = GenerationScreenKit.OXYGEN;
    private static final int WATER = GenerationScreenKit.WATER;

    /* x, y, w, h */
    private static final int[] E = {8, 20, 10, 46};    // energy
    /**
     * Offsets are relative to leftPos/topPos. Each array serves both the drawing in extractReadout
     * and the over() hit-test in readoutTooltip, so moving a rectangle moves its tooltip region
     * with it.
     */
    private static final int[] T1 = {24, 20, 14, 46};  // hydrogen in
    private static final int[] T2 = {42, 20, 14, 46};  // oxygen in
    private static final int[] T3 = {60, 20, 14, 46};  // water out
    /**
     * L1 and L2 share one tooltip, so hovering either the output row or the rate word shows the
     * same now-versus-rated lines.
     */
    private static final int[] L1 = {80, 21, 54, 9};   // output now
    private static final int[] C1 = {80, 33, 54, 11};  // oxygen-mode chip
    private static final int[] L2 = {80, 47, 54, 9};   // rate word
    private static final int[] R1 = {8, 69, 160, 9};   // recipe + byproduct
    private static final int[] S = {8, 80, 160, 9};    // stall / readout

    public FuelCellScreen(FuelCellMenu menu, Inventory playerInventory, Component title) {
        // The size comes from the menu, so the screen frame and the menu's slot layout use the
        // same 176 by 186 pixel dimensions.
        super(menu, playerInventory, title, FuelCellMenu.WIDTH, FuelCellMenu.HEIGHT);
    }

    // The gauge, tanks and rows are drawn by this screen itself.
    protected boolean drawsDefaultGauges() {
        return false;
    }

    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /** The NE the cell delivers per tick. */
    @Override
    protected long energyDeliveredPerTick() {
        // The menu's int value is widened to long here; no scaling is applied.
        return menu.outputNePerTick();
    }

    @Override
    protected void sampleReadout(long tick) {
        // The tank indices 0, 1 and 2 must stay in step with tankWindow(0..2) in readoutTooltip,
        // or a tank's tooltip would report another tank's rate.
        sampleTank(0, menu.hydrogenMb());
        sampleTank(1, menu.oxygenMb());
        sampleTank(2, menu.waterMb());
    }

    @Override
    protected void extractReadout(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos, y = topPos;

        gauge(g, x + E[0], y + E[1], E[2], E[3], menu.energyFraction(), AMBER);

        // Three tanks side by side; fill colours mark hydrogen, oxygen and water.
        GenerationScreenKit.tank(g, x + T1[0], y + T1[1], T1[2], T1[3],
                menu.hydrogenMb(), menu.hydrogenCapacityMb(), HYDROGEN);
        GenerationScreenKit.tank(g, x + T2[0], y + T2[1], T2[2], T2[3],
                menu.oxygenMb(), menu.oxygenCapacityMb(), OXYGEN);
        GenerationScreenKit.tank(g, x + T3[0], y + T3[1], T3[2], T3[3],
                menu.waterMb(), menu.waterCapacityMb(), WATER);

        // Row 1: the live signed NE rate. Then the oxygen-mode chip, then the mode's
        // consequence.
        boolean working = menu.readout() == GenerationReadout.WORK;
        // Only a WORK readout draws the output and rate rows in white; rest and stall both draw
        // them dim.
        g.text(font, GenerationScreenKit.fit(font, Component.translatable(
                        "gui.neropower.fuel_cell.output", GaugeMath.signedRate(menu.outputNePerTick())), L1[2]),
                x + L1[0], y + L1[1], working ? WHITE : DIM, false);
        int mode = menu.oxygenMode();
        // Chip colour follows the mode: fed uses the oxygen colour, air uses amber, and anything
        // else is dim.
        GenerationScreenKit.chip(g, font, x + C1[0], y + C1[1], C1[2], chipText(mode),
                mode == MODE_FED ? OXYGEN
                        : mode == MODE_AIR ? AMBER : DIM);

        // Row 2: the live rate word — full, half (on air), or stopped (chip tells why).
        g.text(font, GenerationScreenKit.fit(font, rateWord(), L2[2]), x + L2[0], y + L2[1],
                working ? WHITE : DIM, false);

        // Recipe / byproduct line: ticks, NE and water per unit.
        g.text(font, GenerationScreenKit.fit(font, Component.translatable(
                        "gui.neropower.fuel_cell.recipe", GaugeMath.grouped(menu.ticksPerUnit()),
                        GaugeMath.grouped(menu.nePerUnit()), GaugeMath.grouped(menu.waterPerUnitMb())),
                R1[2]), x + R1[0], y + R1[1], DIM, false);

        g.text(font, GenerationScreenKit.fit(font, stallText(), S[2]), x + S[0], y + S[1], DIM, false);
    }

    private static Component chipText(int mode) {
        // The switch expression yields the key passed to translatable; for example, a mode value
        // of 2 matches neither constant and yields the no-oxygen key.
        return Component.translatable(switch (mode) {
            case MODE_FED -> "gui.neropower.fuel_cell.o2_fed";
            case MODE_AIR -> "gui.neropower.fuel_cell.on_air";
            default -> "gui.neropower.fuel_cell.no_oxygen";
        });
    }

    private Component rateWord() {
        // When not working, the word is "stopped" whatever the mode; the chip and the stall row
        // carry the reason.
        if (menu.readout() != GenerationReadout.WORK) {
            return Component.translatable("gui.neropower.fuel_cell.stopped");
        }
        return Component.translatable(menu.oxygenMode() == MODE_AIR
                ? "gui.neropower.fuel_cell.half_rate" : "gui.neropower.fuel_cell.full_rate");
    }

    private Component stallText() {
        return switch (menu.readout()) {
            // Both running keys receive the same grouped NE figure; air mode only swaps the
            // wording.
            case GenerationReadout.WORK -> menu.oxygenMode() == MODE_AIR
                    ? Component.translatable("gui.neropower.fuel_cell.running_air",
                    GaugeMath.grouped(menu.outputNePerTick()))
                    : Component.translatable("gui.neropower.fuel_cell.running",
                    GaugeMath.grouped(menu.outputNePerTick()));
            // CAUSE_NO_FUEL (2) is worded as missing hydrogen, since hydrogen is this machine's
            // fuel. Causes without a fuel-cell wording, such as CAUSE_BUFFER_FULL (8), build a
            // shared "gui.neropower.stall." key from stallKey.
            case GenerationReadout.STALL -> switch (menu.stallCause()) {
                case GenerationReadout.CAUSE_NO_FUEL ->
                        Component.translatable("gui.neropower.fuel_cell.stall.no_hydrogen");
                case GenerationReadout.CAUSE_NO_OXYGEN ->
                        Component.translatable("gui.neropower.fuel_cell.stall.no_oxygen");
                case GenerationReadout.CAUSE_OUTPUT_FULL ->
                        Component.translatable("gui.neropower.fuel_cell.stall.water_full");
                default -> Component.translatable("gui.neropower.stall."
                        + GenerationScreenKit.stallKey(menu.stallCause()));
            };
            // REST and any unrecognised readout code both show the idle text.
            default -> Component.translatable("gui.neropower.stall.idle");
        };
    }

    @Override
    protected void readoutTooltip(List<Component> lines, int mx, int my) {
        // The chain is else-if, so at most one region adds lines. The rectangles defined above do
        // not overlap, so the order of the tests does not change which region wins.
        if (over(mx, my, E[0], E[1], E[2], E[3])) {
            energyTooltip(lines);
        } else if (over(mx, my, T1[0], T1[1], T1[2], T1[3])) {
            // Gas tanks pass gasUnitMb, which the menu clamps to at least 1, as the unit for the
            // tooltip amounts.
            GenerationScreenKit.tankTooltip(lines, GaugeTooltips.tr("fuel_cell.hydrogen_in"),
                    GaugeTooltips.tr("fuel_cell.hydrogen"), menu.hydrogenMb(), menu.hydrogenCapacityMb(),
                    tankWindow(0).perSecond(), menu.gasUnitMb());
        } else if (over(mx, my, T2[0], T2[1], T2[2], T2[3])) {
            GenerationScreenKit.tankTooltip(lines, GaugeTooltips.tr("fuel_cell.oxygen_in"),
                    GaugeTooltips.tr("fuel_cell.oxygen"), menu.oxygenMb(), menu.oxygenCapacityMb(),
                    tankWindow(1).perSecond(), menu.gasUnitMb());
            // A static line about the hydrogen-to-oxygen ratio.
            lines.add(GaugeTooltips.tr("fuel_cell.oxygen_ratio"));
        } else if (over(mx, my, T3[0], T3[1], T3[2], T3[3])) {
            // The water tank passes 0 as its unit, unlike the gas tanks, and uses the vanilla
            // water name as its label.
            GenerationScreenKit.tankTooltip(lines, GaugeTooltips.tr("fuel_cell.water_out"),
                    Component.translatable("block.minecraft.water"), menu.waterMb(), menu.waterCapacityMb(),
                    tankWindow(2).perSecond(), 0);
        } else if (over(mx, my, L1[0], L1[1], L1[2], L1[3])
                || over(mx, my, L2[0], L2[1], L2[2], L2[3])) {
            lines.add(GaugeTooltips.tr("fuel_cell.output"));
            // Puts the live NE per tick beside the rated NE per tick, so a half-rate run on air
            // shows both numbers.
            lines.add(GaugeTooltips.tr("fuel_cell.output.now", GaugeMath.grouped(menu.outputNePerTick()),
                    GaugeMath.grouped(menu.ratedNePerTick())));
        } else if (over(mx, my, C1[0], C1[1], C1[2], C1[3])) {
            // The chip's tooltip explains the current oxygen mode.
            lines.add(GaugeTooltips.tr("fuel_cell.oxygen_mode"));
            lines.add(GaugeTooltips.tr(switch (menu.oxygenMode()) {
                case MODE_FED -> "fuel_cell.oxygen_mode.fed";
                case MODE_AIR -> "fuel_cell.oxygen_mode.air";
                default -> "fuel_cell.oxygen_mode.none";
            }));
        } else if (over(mx, my, R1[0], R1[1], R1[2], R1[3])) {
            lines.add(GaugeTooltips.tr("fuel_cell"));
            lines.add(GaugeTooltips.tr("fuel_cell.per_unit", GaugeMath.grouped(menu.nePerUnit()),
                    GaugeMath.grouped(menu.waterPerUnitMb())));
            lines.add(GaugeTooltips.tr("fuel_cell.net_sink"));
        } else if (over(mx, my, S[0], S[1], S[2], S[3])) {
            // Maps the stall cause to a fix-hint key. CAUSE_NONE and any unlisted cause give null.
            String fix = switch (menu.stallCause()) {
                case GenerationReadout.CAUSE_NO_FUEL -> "fuel_cell_no_hydrogen";
                case GenerationReadout.CAUSE_NO_OXYGEN -> "fuel_cell_no_oxygen";
                case GenerationReadout.CAUSE_OUTPUT_FULL -> "fuel_cell_water_full";
                case GenerationReadout.CAUSE_BUFFER_FULL -> "buffer_full";
                default -> null;
            };
            // stallText is rebuilt here, so the tooltip heading matches the text drawn in the S
            // row.
            GenerationScreenKit.stallTooltip(lines, stallText(), menu.readout(), menu.stallCause(), fix);
        }
    }
}
