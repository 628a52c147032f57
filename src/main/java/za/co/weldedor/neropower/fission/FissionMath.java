package za.co.weldedor.neropower.fission;

import java.util.Arrays;

/**
 * Pure fission arithmetic, with no Minecraft types: the burnup curve, rod heat,
 * the direct and steam yields, and the shell-size limits.
 */
public final class FissionMath {
    private FissionMath() {}

    /** Ticks a rod burns at full thermal output, from fresh to spent. */
    public static final int ROD_LIFE_TICKS = 48_000;
    /** Poison at which the core can no longer hold criticality. */
    public static final int POISON_STALL = 950;

    /** Parses a comma-separated list of permille factors (0..2000); unusable text reads as a flat curve. */
    public static int[] parseCurve(String raw) {
        int[] out = new int[0];
        for (String part : raw == null ? new String[0] : raw.split(",")) {
            try {
                int v = Integer.parseInt(part.trim());
                out = Arrays.copyOf(out, out.length + 1);
                out[out.length - 1] = Math.max(0, Math.min(2000, v));
            } catch (NumberFormatException ignored) {
                // skip the bad entry
            }
        }
        return out.length == 0 ? new int[] {1000} : out;
    }

    /** The curve's factor at a burnup (permille). */
    public static int factor(int[] curve, int burnup) {
        int i = Math.max(0, Math.min(curve.length - 1, burnup * curve.length / 1000));
        return curve[i];
    }

    /** Heat one rod gives over its life, whatever its control and moderation. */
    public static long lifetimeHeat(int[] curve, int heatPerRodPerTick) {
        long sum = 0;
        for (int f : curve) sum += f;
        return (long) heatPerRodPerTick * ROD_LIFE_TICKS * sum / (curve.length * 1000L);
    }

    /** NE the direct route makes from {@code heat}, so a rod yields {@code nePerRod} over its life. */
    public static long directNe(long heat, int[] curve, int nePerRod, int heatPerRodPerTick) {
        long life = lifetimeHeat(curve, heatPerRodPerTick);
        return life <= 0 ? 0 : heat * nePerRod / life;
    }

    /** Steam raised from {@code heat}: {@code boilLimit} mB per heat unit at a recovery permille. */
    public static long steamFromHeat(int heat, int boilLimit, int recoveryPermille) {
        return Math.max(0L, (long) heat * boilLimit * Math.max(0, Math.min(1000, recoveryPermille)) / 1000L);
    }

    /** The most NE one mB of steam may yield, so the steam route never beats the direct one. */
    public static int steamNePerMbCap(int[] curve, int nePerRod, int heatPerRodPerTick, int steamPerHeat) {
        long steam = lifetimeHeat(curve, heatPerRodPerTick) * Math.max(0, steamPerHeat);
        return steam <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, nePerRod / steam);
    }

    /** Rod channels a shell of this size feeds: 2, 4 or 6; none unformed. */
    public static int usableRodSlots(int shellSize) {
        return shellSize >= 3 ? Math.min(6, shellSize - 1) : 0;
    }

    /** Breeder blankets that count towards breeding in a shell of this size. */
    public static int blanketsMax(int shellSize) {
        return usableRodSlots(shellSize);
    }

    /** Share of the heat the control rods absorb: 100 per assembly, at most 800. */
    public static int controlRodPermille(int rods) {
        return Math.max(0, Math.min(800, rods * 100));
    }

    /** Extra heat from moderators: 100 per block, at most 500. */
    public static int moderatorPermille(int moderators) {
        return Math.max(0, Math.min(500, moderators * 100));
    }

    /** Share of the neutrons the counted blankets take for breeding. */
    public static int blanketCostPermille(int blanketsCounted) {
        return Math.max(0, Math.min(500, blanketsCounted * 50));
    }

    /** The core's thermal output in permille of a bare core's, after rods, moderators, blankets and poison. */
    public static int thermalPermille(int control, int moderator, int blanketCost, int poison) {
        long p = (1000L - control) * (1000L + moderator) / 1000L;
        p = p * (1000L - blanketCost) / 1000L;
        p = p * (1000L - Math.max(0, Math.min(1000, poison)) / 2) / 1000L;
        return (int) Math.max(0, p);
    }

    /** Heat one rod makes this tick. */
    public static int rodHeat(int heatPerRodPerTick, int factor, int thermalPermille) {
        return (int) ((long) heatPerRodPerTick * factor * thermalPermille / 1_000_000L);
    }
}
