/*
 * Checks two generator cores with no world, calling each core's tick with plain numbers and
 * reading the cause code, hydrogen drain, paid energy or life used from the returned Step and the
 * core's own counters.
 */
package za.co.weldedor.neropower.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class GenerationRulesTest {

    @Test
    void fuelCellStallsWithoutDrawingAndPausesAChargeOnAFullBuffer() {
        FuelCellCore core = new FuelCellCore();
        assertEquals(13, core.tick(100, 0, false, 1000, 1000, 20, 60, 50).cause(), "no oxygen and no air");
        FuelCellCore.Step waterFull = core.tick(100, 50, true, 49, 1000, 20, 60, 50);
        assertEquals(7, waterFull.cause());
        assertEquals(0, waterFull.drainHydrogen());

        // The first tick starts a unit whose energy is paid out in shares. The stalled tick after
        // it, with a zero fifth argument, reports cause 8 and pays nothing, so this share and the
        // two later ones must total ten.
        int paid = core.tick(100, 50, true, 1000, 1000, 3, 10, 50).generate();
        assertEquals(8, core.tick(0, 0, true, 1000, 0, 3, 10, 50).cause());
        for (int i = 0; i < 2; i++) paid += core.tick(0, 0, true, 1000, 1000, 3, 10, 50).generate();
        assertEquals(10, paid, "the shares sum to the unit's energy");
        assertEquals(0, core.progress());
    }

    @Test
    void betavoltaicFullBufferPausesWithoutSpendingLife() {
        BetavoltaicCore core = new BetavoltaicCore();
        // The first tick spends one unit of life. The second, with only 3 as its second argument,
        // is blocked, so used() must still be 1.
        core.tick(BetavoltaicCore.STATE_LIVE, 100, 4, 10);
        BetavoltaicCore.Step blocked = core.tick(BetavoltaicCore.STATE_LIVE, 3, 4, 10);
        assertEquals(8, blocked.cause());
        assertFalse(blocked.working());
        assertEquals(1, core.used());
    }
}
