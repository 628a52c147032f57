package za.co.weldedor.neropower.grid;

/**
 * Pure Load Bank maths. The heat ratio is floored so a Stirling Generator fed by the bank's heat
 * returns less than half the power burned.
 */
public final class LoadBankMath {
    public static final int PERMILLE = 1000;

    private LoadBankMath() {}

    /**
     * The NE-per-heat-unit ratio: the configured value, floored at
     * {@code 2 * stirlingNePerHeatUnit * (1000 + 2 * coldFaceBonusPermille) / 1000 + 1}.
     */
    public static int nePerHeat(int configured, int stirlingNePerHeatUnit, int coldFaceBonusPermille) {
        long bonus = Math.max(0, coldFaceBonusPermille);
        long stirling = Math.max(1, stirlingNePerHeatUnit);
        long floor = (2 * stirling * (PERMILLE + 2 * bonus)) / PERMILLE + 1;
        long ne = Math.max(Math.max(1, configured), floor);
        return (int) Math.min(Integer.MAX_VALUE, ne);
    }

    /**
     * Burns {@code burned} this tick on top of {@code remainder} carried NE: heat units are made
     * from the pool, so the remainder a low rate leaves is carried instead of lost. Returns
     * {@code {heatUnits, newRemainder}}.
     */
    public static long[] heat(long burned, long remainder, int nePerHeat) {
        int divisor = Math.max(1, nePerHeat);
        long total = Math.max(0, burned) + Math.max(0, remainder);
        return new long[] {total / divisor, total % divisor};
    }

    /**
     * The source preset's heat permille applied: at or below 1000 the heat passes unchanged;
     * above 1000 the heat is divided down by permille / 1000.
     */
    public static int presetAdjusted(long heat, int presetHeatPermille) {
        if (heat <= 0) {
            return 0;
        }
        long scale = Math.max(PERMILLE, presetHeatPermille);
        return (int) Math.min(Integer.MAX_VALUE, (heat * PERMILLE) / scale);
    }

    /**
     * How much the bank burns this tick: the set rate, capped at the stored charge. Nothing while
     * overheated.
     */
    public static long draw(long rate, long stored, boolean overheated) {
        if (overheated || rate <= 0 || stored <= 0) {
            return 0;
        }
        return Math.min(rate, stored);
    }

    /**
     * The lamps' displayed step (0..4): heat relative to the throttle threshold.
     */
    public static int heatStep(int heat, int throttleThreshold) {
        if (heat <= 0 || throttleThreshold <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(4, (heat * 4L) / throttleThreshold));
    }
}
