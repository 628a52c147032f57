package za.co.weldedor.neropower.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Hover tooltips for the machine screens' gauges: a heading, an amount against a capacity, then
 * what it means for the machine.
 */
public final class GaugeTooltips {

    private GaugeTooltips() {}

    /** The shared translation root — every gauge string lives under here. */
    public static Component tr(String key, Object... args) {
        return Component.translatable("gui.neropower.gauge." + key, args);
    }

    /**
     * {@code Energy} — amount, percent, the rate, and whether the buffer is full. Machines
     * without a buffer say so instead.
     */
    public static void energy(List<Component> out, long stored, long capacity,
            double netPerTick, long usedPerTick, long deliveredPerTick) {
        out.add(tr("energy"));
        if (capacity <= 0L) {
            out.add(tr("energy.no_buffer"));
            return;
        }
        out.add(tr("energy.amount", GaugeMath.compact(stored), GaugeMath.compact(capacity),
                GaugeMath.percent(stored, capacity)));
        if (usedPerTick > 0L) {
            // Split into what comes in (net plus use) and what the machine spends.
            double in = Math.max(0.0, netPerTick + usedPerTick);
            out.add(tr("energy.flow", GaugeMath.signedRate(in), GaugeMath.signedRate(-usedPerTick)));
        } else {
            out.add(tr("energy.net", GaugeMath.signedRate(netPerTick)));
        }
        if (deliveredPerTick >= 0L) {
            out.add(tr("energy.delivered", GaugeMath.rate(deliveredPerTick)));
        }
        if (stored >= capacity) {
            out.add(tr("energy.full"));
        }
    }

    /**
     * {@code Heat} — amount, percent, the safe line when the machine has one, the trend, and
     * what explains it (ambient, or supplied heat).
     */
    public static void heat(List<Component> out, long heat, long capacity, long safeLimit,
            double perSecond, @Nullable Integer ambient, @Nullable Integer supplied) {
        out.add(tr("heat"));
        out.add(tr("heat.amount", GaugeMath.grouped(heat), GaugeMath.grouped(Math.max(0L, capacity)),
                GaugeMath.percent(heat, capacity)));
        if (safeLimit > 0L) {
            out.add(heat >= safeLimit
                    ? tr("heat.over", GaugeMath.grouped(safeLimit))
                    : tr("heat.safe", GaugeMath.grouped(safeLimit)));
        }
        int trend = GaugeMath.trend(perSecond, HEAT_DEADBAND_PER_SECOND);
        out.add(trend > 0 ? tr("heat.heating", GaugeMath.rate(perSecond))
                : trend < 0 ? tr("heat.cooling", GaugeMath.rate(perSecond))
                : tr("heat.steady"));
        if (ambient != null) {
            out.add(tr("heat.ambient", GaugeMath.grouped(ambient)));
        }
        if (supplied != null && supplied > 0) {
            out.add(tr("heat.available", GaugeMath.grouped(supplied)));
        }
    }

    /** Heat trend deadband, per second. */
    public static final double HEAT_DEADBAND_PER_SECOND = 0.5;

    /**
     * {@code Progress} — percent, the time left (or the stall cause instead), and the work rate.
     * A falling bar reads as burn time left.
     */
    public static void progress(List<Component> out, boolean working, int permille,
            double permillePerTick, @Nullable Component stallCause, int opsPerMinute) {
        out.add(tr("progress"));
        if (!working) {
            out.add(stallCause != null ? stallCause : tr("progress.idle"));
            if (opsPerMinute > 0) {
                out.add(tr("progress.ops", GaugeMath.grouped(opsPerMinute)));
            }
            return;
        }
        out.add(tr("progress.percent", Math.max(0, Math.min(100, Math.round(permille / 10f)))));
        if (stallCause != null) {
            out.add(stallCause);
        } else {
            long ticks = GaugeMath.ticksRemaining(permille, permillePerTick);
            if (ticks >= 0L) {
                out.add(tr(permillePerTick < 0 ? "progress.burn_left" : "progress.left",
                        GaugeMath.duration(ticks)));
            }
        }
        if (opsPerMinute > 0) {
            out.add(tr("progress.ops", GaugeMath.grouped(opsPerMinute)));
        }
    }

    /** Permille → whole-percent text, clamped to 0–100. */
    public static String percentOf(int permille) {
        return Integer.toString(Math.max(0, Math.min(100, Math.round(permille / 10f))));
    }

    /** Permille per tick → percent per minute text. */
    public static String percentPerMinute(double permillePerTick) {
        return GaugeMath.rate(permillePerTick * GaugeMath.TICKS_PER_SECOND * 60 / 10.0);
    }

    /** Fix-text key suffixes, indexed by stall cause. */
    private static final String[] STALL_KEYS = {"none", "not_formed", "no_fuel", "no_steam",
        "no_water", "exhaust_blocked", "no_heat_sink", "output_full", "buffer_full",
        "no_power", "no_lens", "no_link", "beam_blocked", "no_coolant", "nothing_to_do",
        "locked_out"};

    /** Adds the fix for a stall cause and a pointer to the guide; nothing unless stalled (readout 2). */
    public static void stallFix(List<Component> out, int readout, int cause) {
        if (readout != 2 || cause <= 0
                || cause >= STALL_KEYS.length) {
            return;
        }
        out.add(Component.translatable("gui.neropower.stall.fix." + STALL_KEYS[cause]));
        out.add(Component.translatable("gui.neropower.guide.see_guide")
                .withStyle(ChatFormatting.GRAY));
    }
}
