package za.co.weldedor.neropower.radiation.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.neropower.radiation.DosimeterBadgeItem;
import za.co.weldedor.neropower.radiation.GeigerReading;
import za.co.weldedor.neropower.radiation.RadiationMath;
import za.co.weldedor.neropower.registry.content.RadiationContent;

/**
 * The Geiger counter's client read side. The needle is not the reading as it stands this tick
 * but an eased value that travels a tenth of the way towards it per tick, so walking into a
 * source smooths over a moment instead of stepping a whole band at once. Also drives the
 * click and chatter sounds of a held counter.
 */
public final class GeigerReadModel {

    /** Click rate from which the click loop stops being individual clicks and becomes chatter. */
    public static final double CHATTER_RATE = 10.0D;

    private static final RandomSource RANDOM = RandomSource.create();
    private static int heldTicks;
    private static int chatterCooldown;
    /** The eased needle. */
    private static float needle;
    private static float needlePrev;

    private GeigerReadModel() {
    }

    /**
     * The counter in either hand, main hand first. A counter without a reading yet yields an
     * empty, enabled reading; null means "not carrying one".
     */
    public static GeigerReading held() {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        var stack = player.getMainHandItem();
        if (!stack.is(RadiationContent.GEIGER_COUNTER.get())) {
            stack = player.getOffhandItem();
        }
        if (!stack.is(RadiationContent.GEIGER_COUNTER.get())) {
            return null;
        }
        var reading = RadiationContent.geigerReading(stack);
        // The fallback is enabled, so a fresh counter reports awaitingData rather than
        // radiationOff.
        return reading != null ? reading : new GeigerReading(List.of(), 0, true);
    }

    /** Whether the HUD has anything to say. */
    public static boolean visible() {
        var mc = Minecraft.getInstance();
        return mc.player != null
                && !mc.player.isSpectator()
                && mc.mouseHandler.isMouseGrabbed()
                && held() != null;
    }

    /** Powered but still without data. */
    public static boolean awaitingData() {
        var reading = held();
        return reading != null && reading.enabled() && !reading.hasData();
    }

    /** Held but with radiation switched off. */
    public static boolean radiationOff() {
        var reading = held();
        return reading != null && !reading.enabled();
    }

    public static int heldTicks() {
        return heldTicks;
    }

    /** The dose at the centre cell, or 0 where no data has landed. */
    public static int level() {
        var reading = held();
        return reading != null && reading.hasData() ? reading.centre() : 0;
    }

    public static int band() {
        return RadiationMath.band(level());
    }

    /** The dose of a cell of the held reading, or 0 awaiting data. */
    public static int cell(int index) {
        var reading = held();
        return reading != null && reading.hasData() ? reading.cell(index) : 0;
    }

    /** Band of a single cell. */
    public static int cellBand(int index) {
        return RadiationMath.band(cell(index));
    }

    /** Number of sources near the held reading, or 0. */
    public static int sourcesNear() {
        var reading = held();
        return reading == null ? 0 : reading.sources();
    }

    /** Any dosimeter carried. */
    public static boolean badgeCarried() {
        return highestBadge() >= 0;
    }

    /** The highest reading of any carried dosimeter badge, or -1 when none is carried. */
    public static int highestBadge() {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return -1;
        }
        // Starting at -1 lets a carried badge that reads 0 still count as carried.
        var worst = -1;
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            var stack = inventory.getItem(slot);
            if (stack.is(RadiationContent.DOSIMETER_BADGE.get())) {
                worst = Math.max(worst, DosimeterBadgeItem.reading(stack));
            }
        }
        return worst;
    }

    /** The needle position, interpolated between ticks for this frame. */
    public static float needle(float partialTick) {
        // With needlePrev 40, needle 46 and partialTick 0.5, this gives 43.
        return needlePrev + (needle - needlePrev) * partialTick;
    }

    /** The model frame for a counter held by the local player; 0 for every other stack. */
    public static int frame(ItemStack stack) {
        var player = Minecraft.getInstance().player;
        // This is an identity check, so only the exact stack instances in the player's hands
        // animate. Any other stack, or a copy of a held one, stays on frame 0.
        if (player == null || (stack != player.getMainHandItem() && stack != player.getOffhandItem())) {
            return 0;
        }
        var reading = RadiationContent.geigerReading(stack);
        return reading != null && reading.hasData()
                ? RadiationMath.geigerFrame(reading.centre())
                : 0;
    }

    /**
     * Once a tick: eases the needle towards the centre dose and, while the HUD is visible, plays
     * the click loop for that same dose.
     */
    public static void clientTick() {
        var mc = Minecraft.getInstance();
        var reading = mc.player == null ? null : held();
        if (reading == null) {
            heldTicks = 0;
            // A counter that is put down resets, so a re-raised one sweeps up from zero.
            needlePrev = 0;
            needle = 0;
            return;
        }
        // The cap stops a long hold from overflowing the int.
        heldTicks = Math.min(heldTicks + 1, 100000);
        var target = reading.hasData() ? reading.centre() : 0;
        // Ease a tenth of the way to the target each tick; without data the target is zero.
        needlePrev = needle;
        // From 0 towards 100 the needle reads 10, 19, 27.1, and so on. The gap shrinks by 0.9 each
        // tick, so reaching 90% of the way takes about 22 ticks.
        needle += (target - needle) / 10.0F;

        // The needle keeps easing while sound is skipped. Hiding the HUD, for example while in
        // spectator or when the mouse is released, only silences the clicks.
        if (!reading.hasData() || !visible()) {
            return;
        }
        var rate = RadiationMath.clickRate(target);
        if (rate >= CHATTER_RATE) {
            // Too fast for separate clicks: play the chatter sound once every 20 ticks.
            if (--chatterCooldown <= 0) {
                chatterCooldown = 20;
                mc.player.playSound(RadiationContent.GEIGER_CHATTER.get(), 0.6F, 1.0F);
            }
            return;
        }
        // Zeroing the cooldown makes the first tick back above CHATTER_RATE play chatter at once,
        // because the pre-decrement takes 0 to -1.
        chatterCooldown = 0;
        // Chance of at least one click within one tick (1/20 s): 1 - e^(-rate * t).
        var p = 1.0D - Math.exp(-rate / 20.0D);
        if (RANDOM.nextDouble() < p) {
            mc.player.playSound(RadiationContent.GEIGER_CLICK.get(), 0.5F,
                    0.9F + RANDOM.nextFloat() * 0.2F);
        }
    }
}
