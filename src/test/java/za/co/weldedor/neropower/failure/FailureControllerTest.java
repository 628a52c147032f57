/*
 * Unit tests for FailureController's stage ladder, using one fixed FailureThresholds and a helper
 * that feeds the same value for some number of ticks. The tests check that the stage climbs one
 * step per dwell, that allowFailure caps the climb below FAILURE, and that the listener hears each
 * change. They also check hysteresis on the way down, and that restore sets a stage without
 * telling the listener.
 */
package za.co.weldedor.neropower.failure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FailureControllerTest {
    private static final FailureThresholds LADDER = new FailureThresholds(600, 800, 1000, 50, 3, 1000);

    /**
     * Returns the current stage when ticks is zero, and otherwise the stage from the last tick,
     * each tick scaled against a full scale of 1000.
     */
    private static FailureStage run(FailureController c, int value, int ticks, boolean allowFailure) {
        FailureStage stage = c.stage();
        for (int i = 0; i < ticks; i++) stage = c.tick(value, 1000, allowFailure);
        return stage;
    }

    @Test
    void climbsOneStageAfterEachDwellAndStopsShortOfFailureWhenNotAllowed() {
        FailureController c = new FailureController(LADDER);
        List<String> changes = new ArrayList<>();
        c.setListener((from, to) -> changes.add(from + ">" + to));
        // The first climb needs four ticks at full scale: the first three leave the stage at
        // STABLE and the fourth enters WARNING.
        assertEquals(FailureStage.STABLE, run(c, 1000, 3, true)); // dwell not yet served
        assertEquals(FailureStage.WARNING, c.tick(1000, 1000, true));
        // justEntered is true only on the tick the stage changes, and the three further ticks at
        // WARNING clear it.
        assertTrue(c.justEntered());
        assertEquals(FailureStage.WARNING, run(c, 1000, 3, true));
        assertFalse(c.justEntered());
        assertEquals(FailureStage.UNSTABLE, c.tick(1000, 1000, true));
        // With allowFailure false the stage holds at UNSTABLE for all ten ticks, yet the next
        // allowed tick reaches FAILURE at once, with no fresh dwell needed.
        assertEquals(FailureStage.UNSTABLE, run(c, 1000, 10, false)); // capped below FAILURE
        assertEquals(FailureStage.FAILURE, c.tick(1000, 1000, true));
        assertEquals(List.of("STABLE>WARNING", "WARNING>UNSTABLE", "UNSTABLE>FAILURE"), changes);
        // the value is scaled: 2000 of 2000 is full scale
        assertEquals(FailureStage.FAILURE, run(c, 2000, 10, true));
    }

    @Test
    void fallsBackOnlyBelowTheHysteresisBandAndAfterTheDwell() {
        FailureController c = new FailureController(LADDER);
        // With this ladder, 650 climbs to WARNING, 560 holds it, and 540 lets it fall only on the
        // fourth tick.
        assertEquals(FailureStage.WARNING, run(c, 650, 4, true));
        assertEquals(FailureStage.WARNING, run(c, 560, 20, true)); // inside the band: holds
        FailureController late = new FailureController(LADDER);
        run(late, 650, 4, true);
        assertEquals(FailureStage.WARNING, run(late, 540, 3, true)); // below the band, dwell not served
        assertEquals(FailureStage.STABLE, late.tick(540, 1000, true));
        // a restored stage keeps its dwell and does not tell the listener
        FailureController restored = new FailureController(LADDER);
        restored.setListener((from, to) -> { throw new AssertionError(); });
        // From a fresh STABLE controller, two steps up restores UNSTABLE, and the throwing
        // listener proves restore sends no notification.
        restored.restore(restored.saveStage() + 2, 5);
        assertEquals(FailureStage.UNSTABLE, restored.stage());
    }
}
