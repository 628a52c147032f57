package za.co.weldedor.neropower.fission;

/**
 * Pure decision logic for the control computer block.
 *
 * <p>Covers the sensor mapping ({@link #level}), the comparator/threshold maths ({@link #comparator},
 * {@link #on}, {@link #redstone}), the auto-SCRAM predicate ({@link #shouldScram}) and the input clamps
 * ({@link #clampThreshold}, {@link #clampAutoScram}), with no Minecraft types involved.</p>
 */
public final class ControlComputerLogic {

    private ControlComputerLogic() {}

    /** Signal source = core heat. */
    public static final int HEAT = 0;
    /** Signal source = core fuel remaining. */
    public static final int FUEL = 1;
    /** Signal source = output. */
    public static final int OUTPUT = 2;
    /** Signal source = staging. */
    public static final int STAGE = 3;
    /** No signal. */
    public static final int OFF = 4;

    /** Number of measured signal sources. */
    public static final int SIGNALS = 4;

    /** Default threshold for {@link #HEAT} (permille). */
    public static final int DEFAULT_THRESHOLD_HEAT = 800;
    /** Default threshold for {@link #FUEL} (permille) — "fuel at or below 10%". */
    public static final int DEFAULT_THRESHOLD_FUEL = 100;
    /** Default threshold for {@link #OUTPUT} (permille). */
    public static final int DEFAULT_THRESHOLD_OUTPUT = 500;
    /** Default minimum stage for {@link #STAGE}. */
    public static final int DEFAULT_THRESHOLD_STAGE = 1;
    /** Default auto-SCRAM heat threshold, permille. */
    public static final int DEFAULT_AUTO_SCRAM_AT = 900;

    /** Default signal source for the redstone output. */
    public static final int DEFAULT_REDSTONE_SIGNAL = 3;

    /** Lowest allowed auto-SCRAM threshold, permille. */
    public static final int AUTO_SCRAM_MIN = 500;
    /** Highest allowed auto-SCRAM threshold, permille. */
    public static final int AUTO_SCRAM_MAX = 1000;

    /** Default signal source for the comparator output. */
    public static final int DEFAULT_COMPARATOR_SIGNAL = 0;

    /**
     * Clamps an auto-SCRAM threshold to {@link #AUTO_SCRAM_MIN}..{@link #AUTO_SCRAM_MAX}.
     */
    public static int clampAutoScram(int permille) {
        return Math.max(AUTO_SCRAM_MIN, Math.min(AUTO_SCRAM_MAX, permille));
    }

    /** Map a 0..1000 permille reading to a 0..15 redstone level (0 only when fully at zero). */
    public static int level(int permille) {
        int p = Math.max(0, Math.min(1000, permille));
        if (p == 0) return 0;
        return Math.max(1, Math.min(15, p * 15 / 1000));
    }

    /**
     * Comparator level for the selected {@code signal}. Heat, fuel and output are permille readings mapped
     * onto 0..15; the stage is clamped to 0..3 and multiplied by 5, giving 0/5/10/15.
     */
    public static int comparator(int signal, int heat, int fuel, int output, int stage) {
        return switch (signal) {
            case HEAT -> level(heat);
            case FUEL -> level(fuel);
            case OUTPUT -> level(output);
            case STAGE -> Math.max(0, Math.min(3, stage)) * 5;
            default -> 0;
        };
    }

    /**
     * @param signal one of {@link #HEAT}/{@link #FUEL}/{@link #OUTPUT}/{@link #STAGE}/{@link #OFF}
     * @param heat   core heat (permille)
     * @param fuel   fuel remaining (permille)
     * @param output output (permille)
     * @param stage  current stage
     * @param threshold permille for heat/fuel/output; a minimum stage (at least 1) for {@link #STAGE}
     * @return whether the selected signal is active
     */
    public static boolean on(int signal, int heat, int fuel, int output, int stage, int threshold) {
        return switch (signal) {
            case HEAT -> heat >= threshold;
            case FUEL -> fuel <= threshold;      // low fuel raises the alarm
            case OUTPUT -> output >= threshold;
            case STAGE -> stage >= Math.max(1, threshold);
            default -> false;
        };
    }

    /** Redstone level to emit for a boolean signal outcome. */
    public static int redstone(boolean on) {
        return on ? 15 : 0;
    }

    /**
     * Whether auto-SCRAM should fire: it is enabled and heat has reached the clamped threshold.
     */
    public static boolean shouldScram(boolean autoScram, int heat, int autoScramAt) {
        return autoScram && heat >= clampAutoScram(autoScramAt);
    }

    /** Clamp a raw threshold into its mode's range: 1..3 for {@link #STAGE}, otherwise 0..1000. */
    public static int clampThreshold(int signal, int value) {
        return signal == STAGE ? Math.max(1, Math.min(3, value)) : Math.max(0, Math.min(1000, value));
    }
}
