/*
 * Pure checks of grid helper math: the breaker's redstone-reset edge and comparator level, limit
 * notches surviving the two-int button encoding, and the load bank's heat ratio, remainder and
 * preset arithmetic.
 */
package za.co.weldedor.neropower.grid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GridRulesTest {

    @Test
    void breakerResetsOnlyOnARisingEdgeWhenTheOptionIsOn() {
        assertTrue(BreakerLogic.redstoneReset(true, true, false, true));
        // Only the first and third arguments change between these cases. Setting the third to
        // true, or the first to false, turns the reset off.
        assertFalse(BreakerLogic.redstoneReset(true, true, true, true), "a held signal does not strobe");
        assertFalse(BreakerLogic.redstoneReset(false, true, false, true));
        assertEquals(14, BreakerLogic.comparator(false, BreakerLogic.MAX_STRESS));
    }

    @Test
    void everyLimitNotchSurvivesTheMenuButtonEncoding() {
        int[] notches = BreakerLogic.notches();
        assertEquals(10_000_000, notches[notches.length - 1]);
        // Every notch, up to the top one of 10 000 000, must encode to two ints and decode back
        // unchanged.
        for (int notch : notches) {
            int[] ev = ScaledValue.encode(notch);
            assertEquals(notch, ScaledValue.decode(ev[0], ev[1]));
        }
    }

    @Test
    void loadBankHeatRatioIsFlooredAboveTheStirlingReturnAndCarriesRemainders() {
        // 2 x 20 NE/heat x (1 + 2 x 25 %) + 1
        assertEquals(61, LoadBankMath.nePerHeat(1, 20, 250));
        // A ratio of 100 is above the floor of 61, so it is kept as given.
        assertEquals(100, LoadBankMath.nePerHeat(100, 20, 250));
        // 60 plus 50 is 110 NE; at 100 per heat that is one heat with 10 left, matching {1, 10}.
        assertArrayEquals(new long[] {1, 10}, LoadBankMath.heat(60, 50, 100));
        assertEquals(500, LoadBankMath.presetAdjusted(1000, 2000));
    }
}
