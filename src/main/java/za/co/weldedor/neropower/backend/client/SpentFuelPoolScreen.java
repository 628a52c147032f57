/*
 * Paints the spent-fuel-pool pane on top of the generic machine frame, and answers hover tooltips
 * for each region it paints. On each frame, extractContents reads the synced menu values and
 * passes them to the BackEndHud drawing helpers: heat fraction, rod state per slot (0 empty, 1
 * cooling, 2 cooled), water contacts and stage code. netHeat and heatToWater derive the heat
 * balance, so the drawn figure and the balance tooltip use the same arithmetic. gaugeTooltip
 * checks regions in a fixed order after the frame's own tooltip, and stallText feeds both the
 * status line and its tooltip.
 */
package za.co.weldedor.neropower.backend.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.neropower.backend.BackEndReadout;
import za.co.weldedor.neropower.backend.PoolMath;
import za.co.weldedor.neropower.backend.SpentFuelPoolMenu;
import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.guide.PowerGuideLinks;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.client.MachineScreen;

/**
 * The spent-fuel-pool pane. The generic machine frame draws the player inventory; this pane
 * paints the heat gauge, the four rod cells - each a ring that fills as the rod cools - the
 * water balance (faces in contact, net heat), the failure stage block and the status line.
 */
public class SpentFuelPoolScreen extends MachineScreen<SpentFuelPoolMenu> {

	/**
	 * Pane-relative gauge rectangle; the same constants drive the hover test in gaugeTooltip, so
	 * drawing and hit area move together.
	 */
	private static final int HEAT_X = 8;
	private static final int GAUGE_Y = 20;
	private static final int GAUGE_W = 10;
	private static final int GAUGE_H = 46;

	/**
	 * Left edge of the water-balance column; COL_W is only used for the tooltip hit boxes over
	 * that column.
	 */
	private static final int COL_X = 96;
	private static final int COL_W = 38;

	private static final int STAGE_X = 8;
	private static final int STAGE_Y = 74;
	private static final int STALL_Y = 100;

	public SpentFuelPoolScreen(SpentFuelPoolMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 176, 206);
	}

	protected boolean drawsDefaultGauges() {
		return false;
	}

	protected boolean drawsDefaultWorkBar() {
		return false;
	}

	@Override
	public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		super.extractContents(extractor, mouseX, mouseY, partialTick);
		int x = this.leftPos;
		int y = this.topPos;

		// Pool temperature gauge.
		gauge(extractor, x + HEAT_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, this.menu.heatFraction(), BackEndHud.HEAT);

		// The rod cells: a full ring plus a marker once cooled, otherwise a ring filling with
		// cooling progress (flagged as paused while a failure stage is active).
		boolean paused = this.menu.stageCode() > 0;
		for (int i = 0; i < PoolMath.SLOTS; i++) {
			// The ring starts 3 px up and left of the 16 px slot, giving the 22x22 box that
			// gaugeTooltip tests for rod hovers.
			int rx = x + SpentFuelPoolMenu.SLOT_X[i] - 3;
			int ry = y + SpentFuelPoolMenu.SLOT_Y[i] - 3;
			int state = this.menu.rodState(i);
			if (state == 2) {
				BackEndHud.slotRing(extractor, rx, ry, 1F, BackEndHud.OK, false);
				// The cooled marker is a 5x5 square placed 11 px right of the slot's left edge,
				// level with its top.
				int tx = x + SpentFuelPoolMenu.SLOT_X[i] + 11;
				int ty = y + SpentFuelPoolMenu.SLOT_Y[i];
				extractor.fill(tx, ty, tx + 5, ty + 5, BackEndHud.OK);
			} else {
				// Permille becomes a ring fraction, e.g. 250 gives 0.25. Empty slots draw an empty
				// ring, and only a cooling rod can be flagged paused.
				float frac = state == 1 ? this.menu.coolingPermille(i) / 1000F : 0F;
				BackEndHud.slotRing(extractor, rx, ry, frac, BackEndHud.WATER, state == 1 && paused);
			}
		}

		// The water balance: faces in contact and the net heat per tick.
		int contacts = this.menu.waterContacts();
		extractor.text(this.font, Component.translatable("gui.neropower.spent_fuel_pool.water"),
				x + COL_X, y + 21, BackEndHud.SUBTLE, false);
		BackEndHud.pips(extractor, x + COL_X, y + 32, PoolMath.MAX_CONTACTS, contacts, BackEndHud.WATER);
		extractor.text(this.font, Component.translatable("gui.neropower.spent_fuel_pool.contacts", contacts),
				x + COL_X, y + 42, contacts > 0 ? BackEndHud.TITLE : BackEndHud.HOT, false);
		// Example: 3 hot rods at 4 heat per tick against 10 carried off by water gives +2, drawn
		// in the HOT colour. Zero or a negative value (which carries its own minus) is drawn in
		// the title colour.
		int net = netHeat();
		extractor.text(this.font,
				Component.translatable("gui.neropower.spent_fuel_pool.net", (net > 0 ? "+" : "") + net),
				x + COL_X, y + 54, net > 0 ? BackEndHud.HOT : BackEndHud.TITLE, false);

		BackEndHud.stageBlock(extractor, this.font, x + STAGE_X, y + STAGE_Y, this.menu.stageCode());
		BackEndHud.stallLine(extractor, this.font, x + STAGE_X, y + STALL_Y, stallText(), this.menu.readout(),
				gaugeTick(), MachineSettings.renderAnimationsEnabled());
	}

	private int netHeat() {
		return this.menu.hotRods() * this.menu.rodHeatPerTick() - heatToWater();
	}

	private int heatToWater() {
		return PoolMath.heatOut(this.menu.waterContacts(), this.menu.coolingPerContact());
	}

	/** The status line text: paused, running, idle (all cooled or empty) or the stall cause. */
	private Component stallText() {
		int hot = this.menu.hotRods();
		Component idle = Component.translatable(anyRod() ? "gui.neropower.spent_fuel_pool.all_cooled"
				: "gui.neropower.spent_fuel_pool.empty");
		// A HOT readout always reads as paused, before BackEndHud.stallText is consulted; the idle
		// text built above goes unused in that case.
		if (this.menu.readout() == BackEndReadout.HOT) {
			return Component.translatable("gui.neropower.spent_fuel_pool.paused");
		}
		return BackEndHud.stallText(this.menu.readout(), this.menu.stallCause(),
				Component.translatable("gui.neropower.spent_fuel_pool.running", hot), idle);
	}

	private boolean anyRod() {
		for (int i = 0; i < PoolMath.SLOTS; i++) {
			// Any non-zero state counts as a rod, so a pool holding only cooled rods reads "all
			// cooled" rather than "empty".
			if (this.menu.rodState(i) != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected List<Component> gaugeTooltip(int mx, int my) {
		List<Component> lines = super.gaugeTooltip(mx, my);
		// The frame's own tooltip wins; otherwise the same list is filled by the first region
		// below that contains the mouse.
		if (!lines.isEmpty()) {
			return lines;
		}
		if (over(mx, my, HEAT_X, GAUGE_Y, GAUGE_W, GAUGE_H)) {
			heatTooltip(lines);
			return lines;
		}
		for (int i = 0; i < PoolMath.SLOTS; i++) {
			if (BackEndHud.in(mx, my, SpentFuelPoolMenu.SLOT_X[i] - 3, SpentFuelPoolMenu.SLOT_Y[i] - 3, 22, 22)) {
				rodTooltip(lines, i);
				return lines;
			}
		}
		if (BackEndHud.in(mx, my, COL_X, 21, COL_W, 30)) {
			lines.add(GaugeTooltips.tr("pool.water"));
			lines.add(GaugeTooltips.tr("pool.water.faces", this.menu.waterContacts()));
			lines.add(GaugeTooltips.tr("pool.water.rates", this.menu.coolingPerContact(), this.menu.rodHeatPerTick()));
			return lines;
		}
		if (BackEndHud.in(mx, my, COL_X, 54, COL_W, 9)) {
			lines.add(GaugeTooltips.tr("pool.balance"));
			// Shows the two sides of netHeat separately: heat coming in from hot rods and heat
			// going out to water.
			lines.add(GaugeTooltips.tr("pool.balance.rates",
					this.menu.hotRods() * this.menu.rodHeatPerTick(), heatToWater()));
			return lines;
		}
		if (BackEndHud.in(mx, my, STAGE_X, STAGE_Y, 96, 17)) {
			lines.add(GaugeTooltips.tr("stage"));
			lines.add(Component.translatable(FailureStage.byCode(this.menu.stageCode()).translationKey()));
			// Stage heat and the next threshold are shown as percentages through
			// GaugeTooltips.percentOf.
			lines.add(GaugeTooltips.tr("pool.stage.heat",
					GaugeTooltips.percentOf(this.menu.stageHeat()), GaugeTooltips.percentOf(this.menu.stageNext())));
			lines.add(GaugeTooltips.tr(this.menu.radiationOn()
					? "pool.stage.failure_radiation" : "pool.stage.failure"));
			return lines;
		}
		if (BackEndHud.in(mx, my, STAGE_X, STALL_Y, 160, 9)) {
			BackEndHud.stallTooltip(lines, stallText(), this.menu.readout(), this.menu.stallCause());
		}
		return lines;
	}

	private void rodTooltip(List<Component> lines, int slot) {
		lines.add(GaugeTooltips.tr("pool.rod", slot + 1));
		switch (this.menu.rodState(slot)) {
			case 1 -> {
				lines.add(GaugeTooltips.tr("pool.rod.cooling",
						GaugeTooltips.percentOf(this.menu.coolingPermille(slot))));
				// While a failure stage is active the remaining time is replaced by a paused
				// notice, matching the paused ring drawn in extractContents.
				lines.add(this.menu.stageCode() > 0
						? GaugeTooltips.tr("pool.rod.paused")
						: GaugeTooltips.tr("pool.rod.left", GaugeMath.duration(this.menu.coolTicksLeft(slot))));
			}
			case 2 -> lines.add(GaugeTooltips.tr("pool.rod.cooled"));
			default -> lines.add(GaugeTooltips.tr("pool.rod.empty"));
		}
	}

	@Override
	protected void init() {
		super.init();
		// Added after super.init so that leftPos and topPos place the guide button against the
		// current layout.
		this.addRenderableWidget(PowerGuideLinks.button(this, this.menu, this.leftPos, this.topPos, this.imageWidth));
	}
}
