package za.co.weldedor.neropower.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Per-block-entity tick-cost sampler.
 *
 * <p>Costs are only recorded while a sampling window is open ({@link #sampling} is false
 * otherwise).</p>
 */
public final class BudgetProbe {
    private BudgetProbe() {}

    public static final int DEFAULT_TICKS = 200;
    public static final int MAX_TICKS = 6000;

    /** One row of the report: cost per server tick, amortised over the sampled window. */
    public record Row(String type, double msPerTick, double callsPerTick) {}

    public record Report(List<Row> rows, double totalMsPerTick, int ticks, boolean running) {}

    private static volatile boolean sampling;
    private static int ticksLeft;
    private static int ticksSampled;
    private static final Map<String, long[]> BY_TYPE = new TreeMap<>();

    public static boolean sampling() {
        return sampling;
    }

    public static synchronized void start(int ticks) {
        BY_TYPE.clear();
        ticksSampled = 0;
        ticksLeft = Math.max(1, Math.min(MAX_TICKS, ticks));
        sampling = true;
    }

    /** Records one timed call for a block-entity type. */
    public static synchronized void record(String type, long nanos) {
        if (!sampling) return;
        long[] acc = BY_TYPE.computeIfAbsent(type, t -> new long[2]);
        acc[0] += Math.max(0, nanos);
        acc[1]++;
    }

    /** Called once per server tick; closes the window after the requested number of ticks. */
    public static synchronized void serverTick() {
        if (!sampling) return;
        ticksSampled++;
        if (--ticksLeft <= 0) sampling = false;
    }

    public static synchronized Report report() {
        List<Row> rows = new ArrayList<>();
        double total = 0;
        int ticks = Math.max(1, ticksSampled);
        for (Map.Entry<String, long[]> e : BY_TYPE.entrySet()) {
            double ms = e.getValue()[0] / 1.0e6 / ticks;
            rows.add(new Row(e.getKey(), ms, e.getValue()[1] / (double) ticks));
            total += ms;
        }
        rows.sort((a, b) -> Double.compare(b.msPerTick, a.msPerTick));
        return new Report(List.copyOf(rows), total, ticksSampled, sampling);
    }
}
