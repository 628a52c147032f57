package za.co.weldedor.neropower.failure;

/**
 * Where the ladder's stages begin (permille of {@code scale}), the hysteresis band a value must drop
 * below a stage's entry before falling back, and the ticks a stage is held before moving on.
 */
public record FailureThresholds(int warningPermille, int unstablePermille, int failurePermille,
        int hysteresisPermille, int minDwellTicks, int scale) {

    /** The ladder of a machine that sets none: heat 60/80/100 %, a 5 % band, one second's dwell. */
    public static final FailureThresholds DEFAULT = new FailureThresholds(600, 800, 1000, 50, 20, 1000);

    /** The value at which {@code stage} is entered (0 for STABLE). */
    public int entryPermille(FailureStage stage) {
        return switch (stage) {
            case STABLE -> 0;
            case WARNING -> warningPermille;
            case UNSTABLE -> unstablePermille;
            case FAILURE -> failurePermille;
        };
    }
}
