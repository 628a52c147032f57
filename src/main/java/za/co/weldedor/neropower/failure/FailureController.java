package za.co.weldedor.neropower.failure;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

/**
 * Walks the failure ladder one stage at a time: up when the value reaches the next stage's entry,
 * down when it falls below the current stage's entry by the hysteresis band; either move only after
 * the current stage has been held for the minimum dwell.
 */
public final class FailureController {
    private final FailureThresholds thresholds;
    private FailureStage stage = FailureStage.STABLE;
    private int ticksInStage;
    private boolean justEntered;
    @Nullable private BiConsumer<FailureStage, FailureStage> listener;

    public FailureController(FailureThresholds thresholds) {
        this.thresholds = thresholds;
    }

    /** Told {@code (from, to)} on every stage change. */
    public void setListener(@Nullable BiConsumer<FailureStage, FailureStage> listener) {
        this.listener = listener;
    }

    /**
     * One tick at {@code value} out of {@code scale}. Without {@code allowFailure} the ladder stops
     * below FAILURE. Returns the stage after the tick.
     */
    public FailureStage tick(int value, int scale, boolean allowFailure) {
        long permille = (long) Math.max(0, value) * thresholds.scale() / Math.max(1, scale);
        FailureStage from = stage;
        FailureStage target = stage;
        if (ticksInStage >= thresholds.minDwellTicks()) {
            FailureStage next = stage.next();
            if (next != null && permille >= thresholds.entryPermille(next)
                    && (allowFailure || next != FailureStage.FAILURE)) {
                target = next;
            } else if (stage != FailureStage.STABLE
                    && permille < thresholds.entryPermille(stage) - thresholds.hysteresisPermille()) {
                target = FailureStage.byCode(stage.code() - 1);
            }
        }
        justEntered = target != from;
        if (justEntered) {
            stage = target;
            ticksInStage = 0;
            if (listener != null) listener.accept(from, target);
        } else if (ticksInStage < Integer.MAX_VALUE) {
            ticksInStage++;
        }
        return stage;
    }

    public FailureStage stage() {
        return stage;
    }

    /** True on the tick a stage was entered. */
    public boolean justEntered() {
        return justEntered;
    }

    public FailureThresholds thresholds() {
        return thresholds;
    }

    public int saveStage() {
        return stage.code();
    }

    public int saveTicksInStage() {
        return ticksInStage;
    }

    /** Puts back a saved stage and dwell, without telling the listener. */
    public void restore(int stageCode, int ticks) {
        stage = FailureStage.byCode(stageCode);
        ticksInStage = Math.max(0, ticks);
        justEntered = false;
    }
}
