/*
 * A client screen that shows the guide data one step at a time in a centered panel over the world,
 * with buttons below it to move between chapters and steps. The parsed guide comes from guide(),
 * which caches it statically so all instances share it, and the constructor can open on the
 * chapter and step covering a given block id. init() places the panel and buttons, chapter() and
 * step() move the position and refresh the step buttons through updateButtons(), and draw() paints
 * the current step from that position on every render pass.
 */
package za.co.weldedor.neropower.client.guide;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.guide.PowerGuideData;

/** The Energy Guide's reader: a self-contained overlay that pages through the packaged
 * {@link PowerGuideData} in a frameless panel over the world view. */
public final class PowerGuideScreen extends Screen {

    private static final int PANEL_W = 260;
    private static final int PANEL_H = 176;
    private static final int PAD = 10;
    private static final int BUTTON_H = 20;

    // Frameless panel: translucent dark fill with a 1px edge.
    private static final int EDGE = 0xFF5A6470;
    private static final int PANEL = 0xF0161A20;
    private static final int TEXT = 0xFFE6E6E6;
    private static final int TEXT_2 = 0xFFA8B0B8;
    private static final int ACCENT = 0xFFFFC44D;

    @Nullable
    private final Screen parent;
    private final PowerGuideData guide;
    /**
     * Index into guide.chapters(); step indexes that chapter's steps, and both start at 0 unless a
     * deep link sets them.
     */
    private int chapter;
    private int step;
    /**
     * Panel top-left corner, computed in init() and read by draw(), so drawing depends on init()
     * having run.
     */
    private int px;
    private int py;
    @Nullable
    private Button prevStep;
    @Nullable
    private Button nextStep;

    /**
     * Filled by the first guide() call and reused by later screens.
     */
    @Nullable
    private static PowerGuideData cached;

    /** The parsed guide, loaded once and kept for the session. */
    public static PowerGuideData guide() {
        PowerGuideData data = cached;
        if (data == null) {
            data = PowerGuideData.fromClasspath();
            cached = data;
        }
        return data;
    }

    /**
     * @param parent the screen to return to on close, or {@code null}.
     * @param focusBlockId the block the guide should open on — a deep link: the guide opens on
     *               that machine's entry. Ignored when no chapter covers the block.
     */
    public PowerGuideScreen(@Nullable Screen parent, @Nullable String focusBlockId) {
        super(Component.translatable("gui.neropower.power_guide.title"));
        this.parent = parent;
        this.guide = guide();
        if (focusBlockId != null) {
            int c = guide.chapterFor(focusBlockId);
            // A negative result means no chapter covers the block, so the screen keeps chapter 0,
            // step 0.
            if (c >= 0) {
                this.chapter = c;
                this.step = guide.chapters().get(c).stepFor(focusBlockId);
            }
        }
    }

    @Override
    protected void init() {
        // Centers the panel horizontally; for a width of 480, px is (480 - 260) / 2 = 110.
        px = (this.width - PANEL_W) / 2;
        // Centers the panel plus a 6px gap and the 20px button row, clamped to at least 4; a
        // height of 240 gives (240 - 176 - 20 - 6) / 2 = 19, and a height of 150 gives 4.
        py = Math.max(4, (this.height - PANEL_H - BUTTON_H - 6) / 2);
        int by = py + PANEL_H + 4;
        // Five 48px buttons with 4px gaps span 5 * 48 + 4 * 4 = 256px, fitting the 260px panel.
        int w = 48;
        int x = px;
        this.addRenderableWidget(Button.builder(Component.literal("<<"), b -> this.chapter(-1))
                .bounds(x, by, w, BUTTON_H).build());
        x += w + 4;
        prevStep = this.addRenderableWidget(Button.builder(Component.translatable("gui.neropower.power_guide.previous"),
                        b -> this.step(-1))
                .bounds(x, by, w, BUTTON_H).build());
        x += w + 4;
        nextStep = this.addRenderableWidget(Button.builder(Component.translatable("gui.neropower.power_guide.next"),
                        b -> this.step(1))
                .bounds(x, by, w, BUTTON_H).build());
        x += w + 4;
        this.addRenderableWidget(Button.builder(Component.literal(">>"), b -> this.chapter(1))
                .bounds(x, by, w, BUTTON_H).build());
        x += w + 4;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.neropower.power_guide.back"), b -> this.onClose())
                .bounds(x, by, w, BUTTON_H).build());
        this.updateButtons();
    }

    private void chapter(int delta) {
        int n = guide.chapters().size();
        if (n == 0) {
            return;
        }
        // floorMod wraps both ways: with 3 chapters, chapter 0 plus -1 gives 2, and 2 plus 1 gives
        // 0. The step resets because the new chapter may have fewer steps.
        this.chapter = Math.floorMod(this.chapter + delta, n);
        this.step = 0;
        this.updateButtons();
    }

    private void step(int delta) {
        List<PowerGuideData.Chapter> chapters = guide.chapters();
        if (chapters.isEmpty()) {
            return;
        }
        int n = chapters.get(this.chapter).steps().size();
        // Clamps to 0 through n - 1; if n were 0, min yields -1 and max lifts it back to 0.
        this.step = Math.max(0, Math.min(n - 1, this.step + delta));
        this.updateButtons();
    }

    private void updateButtons() {
        List<PowerGuideData.Chapter> chapters = guide.chapters();
        // With no chapters n is 0, so both step buttons end up inactive.
        int n = chapters.isEmpty() ? 0 : chapters.get(this.chapter).steps().size();
        if (prevStep != null) {
            prevStep.active = this.step > 0;
        }
        if (nextStep != null) {
            nextStep.active = this.step < n - 1;
        }
    }

    private void draw(GuiGraphicsExtractor extractor) {
        int x = this.px, y = this.py;
        // The edge is a fill 1px larger on each side, then the panel is filled over it, leaving a
        // 1px border.
        extractor.fill(x - 1, y - 1, x + PANEL_W + 1, y + PANEL_H + 1, EDGE);
        extractor.fill(x, y, x + PANEL_W, y + PANEL_H, PANEL);

        extractor.text(this.font, this.title, x + PAD, y + 7, ACCENT, false);

        List<PowerGuideData.Chapter> chapters = guide.chapters();
        if (chapters.isEmpty()) {
            return;
        }
        // Requires the current chapter to have at least one step and step to lie within its range.
        PowerGuideData.Chapter c = chapters.get(this.chapter);
        PowerGuideData.Step s = c.steps().get(this.step);

        // The chapter title, right-aligned in the title row.
        Component chapterLine = Component.translatable(c.titleKey());
        // Right-aligns the chapter title by subtracting its rendered width from the panel's inner
        // right edge.
        extractor.text(this.font, chapterLine, x + PANEL_W - PAD - this.font.width(chapterLine), y + 7, TEXT_2, false);
        extractor.fill(x + PAD, y + 18, x + PANEL_W - PAD, y + 19, EDGE);

        // The step card: the item icon, the step title and the page counter.
        extractor.item(icon(s.icon()), x + PAD, y + 24);
        // The title starts 22px right of the panel padding, leaving room for the 16px item icon.
        extractor.text(this.font, Component.translatable(s.titleKey()), x + PAD + 22, y + 28, TEXT, false);
        // The page counter is 1-based, so step index 0 of 5 steps shows as 1 of 5.
        Component page = Component.translatable("gui.neropower.power_guide.page", this.step + 1, c.steps().size());
        extractor.text(this.font, page, x + PANEL_W - PAD - this.font.width(page), y + 28, TEXT_2, false);

        // Wraps the body text to the panel's inner width, 260 - 2 * 10 = 240px.
        List<FormattedCharSequence> lines = this.font.split(Component.translatable(s.textKey()), PANEL_W - PAD * 2);
        int ty = y + 46;
        // Twelve 10px lines from y + 46 end at y + 166, inside the 176px panel; any further lines
        // are not drawn.
        int maxLines = 12;
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            extractor.text(this.font, lines.get(i), x + PAD, ty + 10 * i, TEXT, false);
        }
    }

    /**
     * Falls back to a book icon when the id cannot be parsed or resolves to air.
     */
    private static ItemStack icon(String id) {
        Identifier key = Identifier.tryParse(id);
        if (key == null) {
            return new ItemStack(Items.BOOK);
        }
        Item item = BuiltInRegistries.ITEM.getValue(key);
        return item == null || item == Items.AIR ? new ItemStack(Items.BOOK) : new ItemStack(item);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (this.minecraft == null) {
            return;
        }
        // Returns to the parent screen; a null parent closes the screen back to the game.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // The base pass draws the buttons first, and the panel is painted afterwards; the buttons
        // sit below the panel, so nothing is covered.
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
        this.draw(extractor);
    }
}
