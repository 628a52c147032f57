package za.co.weldedor.neropower.backend.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import za.co.weldedor.neropower.backend.BackEndReadout;
import za.co.weldedor.neropower.backend.CaskMath;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.backend.VitrifierMenu;
import za.co.weldedor.neropower.client.GaugeMath;
import za.co.weldedor.neropower.client.GaugeTooltips;
import za.co.weldedor.neropower.client.guide.PowerGuideLinks;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.client.MachineScreen;

/**
 * The vitrifier pane. The generic machine frame draws the slots and player inventory; this
 * pane paints the mould - a block that fills as the batch runs, with a lighter surface band
 * while running - prices the vitrification (NE per tick and ticks per operation), and prints
 * the status / stall line.
 */
public class VitrifierScreen extends MachineScreen<VitrifierMenu> {

	/** The mould block the melt pours into. */
	private static final int MOULD_X = 74;
	private static final int MOULD_Y = 26;
	private static final int MOULD_W = 24;
	private static final int MOULD_H = 30;

	private static final int MOULD_EDGE = 0xFF2A3542; // mould walls
	private static final int MOULD_FILL = 0xFFCC7012; // molten glass
	private static final int MOULD_SURFACE = 0xFFFFE2A0; // the melt surface band

	private static final int COST_X = 34;
	private static final int COST_Y = 69;
	private static final int STALL_Y = 80;

	public VitrifierScreen(VitrifierMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 176, 186);
	}

	/**
	 * The mould drawn below stands in for the frame's work bar.
	 */
	protected boolean drawsDefaultWorkBar() {
		return false;
	}

	@Override
	protected long energyUsedPerTick() {
		return this.menu.energyRate();
	}

	@Override
	public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		super.extractContents(extractor, mouseX, mouseY, partialTick);
		int x = this.leftPos;
		int y = this.topPos;

		// The mould: walls, and the melt climbing as the batch runs.
		int mx = x + MOULD_X;
		int my = y + MOULD_Y;
		// Left, right and bottom walls only, leaving the mould open at the top.
		extractor.fill(mx, my, mx + 1, my + MOULD_H, MOULD_EDGE);
		extractor.fill(mx + MOULD_W - 1, my, mx + MOULD_W, my + MOULD_H, MOULD_EDGE);
		extractor.fill(mx, my + MOULD_H - 1, mx + MOULD_W, my + MOULD_H, MOULD_EDGE);
		// The melt fills at most 28 px. At half progress Math.round(28 * 0.5) gives 14 px.
		int inner = MOULD_H - 2;
		// At REST the mould shows empty. Otherwise the fraction is clamped to the 0..1 range, so
		// an out-of-range value cannot overdraw the walls.
		float frac = this.menu.readout() == BackEndReadout.REST ? 0F
				: Math.max(0F, Math.min(1F, this.menu.workFraction()));
		// Stalled on a full output: show the mould full.
		if (this.menu.readout() == BackEndReadout.STALL
				&& this.menu.stallCause() == BackEndReadout.CAUSE_OUTPUT_FULL) {
			frac = 1F;
		}
		int fh = Math.round(inner * frac);
		// A zero height is skipped, so no empty fill call is made.
		if (fh > 0) {
			extractor.fill(mx + 1, my + MOULD_H - 1 - fh, mx + MOULD_W - 1, my + MOULD_H - 1, MOULD_FILL);
		}
		// While running, mark the melt surface with a lighter band.
		if (this.menu.readout() == BackEndReadout.WORK && fh > 0) {
			int sy = my + MOULD_H - 1 - fh;
			extractor.fill(mx + 1, sy, mx + MOULD_W - 1, sy + 2, MOULD_SURFACE);
		}

		extractor.text(this.font, Component.translatable("gui.neropower.vitrifier.cost",
						this.menu.nePerTick(), this.menu.ticksPerOp()),
				x + COST_X, y + COST_Y, BackEndHud.SUBTLE, false);
		BackEndHud.stallLine(extractor, this.font, x + 8, y + STALL_Y, stallText(), this.menu.readout(),
				gaugeTick(), MachineSettings.renderAnimationsEnabled());
	}

	/** Ticks left in the current operation, from the progress fraction. */
	private long ticksLeft() {
		// The fraction is rounded to permille and clamped. For example, 0.25 of a 200-tick
		// operation gives (1000 - 250) * 200 / 1000 = 150 ticks left. A negative ticksPerOp counts
		// as 0, and the long math keeps the product from overflowing.
		int permille = Math.round(this.menu.workFraction() * 1000F);
		permille = Math.max(0, Math.min(1000, permille));
		return (1000L - permille) * Math.max(0, this.menu.ticksPerOp()) / 1000L;
	}

	/** The status line text; a stall with nothing to do names the sand it needs. */
	private Component stallText() {
		// A nothing-to-do stall replaces the shared stall text with the sand needed per operation.
		if (this.menu.readout() == BackEndReadout.STALL
				&& this.menu.stallCause() == BackEndReadout.CAUSE_NOTHING_TO_DO) {
			return Component.translatable("gui.neropower.vitrifier.needs", CaskMath.SAND_PER_OP);
		}
		return BackEndHud.stallText(this.menu.readout(), this.menu.stallCause(),
				Component.translatable("gui.neropower.vitrifier.running", GaugeMath.duration(ticksLeft())),
				Component.translatable("gui.neropower.stall.idle"));
	}

	@Override
	protected List<Component> gaugeTooltip(int mx, int my) {
		List<Component> lines = super.gaugeTooltip(mx, my);
		if (!lines.isEmpty()) {
			return lines;
		}
		if (BackEndHud.in(mx, my, MOULD_X, MOULD_Y, MOULD_W, MOULD_H)) {
			progressTooltip(lines);
			return lines;
		}
		// The empty input slots name what they take.
		if (emptySlotAt(mx, my, VitrifierMenu.WASTE_X, VitrifierMenu.WASTE_Y, VitrifierBlockEntity.WASTE_SLOT)) {
			lines.add(Component.translatable("gui.neropower.vitrifier.slot.waste"));
			return lines;
		}
		if (emptySlotAt(mx, my, VitrifierMenu.SAND_X, VitrifierMenu.SAND_Y, VitrifierBlockEntity.SAND_SLOT)) {
			lines.add(Component.translatable("gui.neropower.vitrifier.slot.sand", CaskMath.SAND_PER_OP));
			return lines;
		}
		// The hit box covers the whole cost line, 134 px wide and one text row high.
		if (BackEndHud.in(mx, my, COST_X, COST_Y, 134, 9)) {
			int ne = this.menu.nePerTick();
			int ticks = this.menu.ticksPerOp();
			lines.add(GaugeTooltips.tr("vitrifier"));
			lines.add(GaugeTooltips.tr("vitrifier.cost", ne, ticks,
					GaugeMath.grouped(CaskMath.vitrifyCost(ne, ticks))));
			lines.add(GaugeTooltips.tr("vitrifier.inert"));
			return lines;
		}
		if (BackEndHud.in(mx, my, 8, STALL_Y, 160, 9)) {
			BackEndHud.stallTooltip(lines, stallText(), this.menu.readout(), this.menu.stallCause());
		}
		return lines;
	}

	/** True when the mouse is over the given slot and that slot is empty. */
	private boolean emptySlotAt(int mx, int my, int sx, int sy, int index) {
		// The slot's hit area is its 16x16 item square.
		if (!BackEndHud.in(mx, my, sx, sy, 16, 16)) {
			return false;
		}
		Slot slot = this.menu.getSlot(index);
		return !slot.hasItem();
	}

	@Override
	protected void init() {
		super.init();
		this.addRenderableWidget(PowerGuideLinks.button(this, this.menu, this.leftPos, this.topPos, this.imageWidth));
	}
}
