/*
 * Checks the pure beam rules without a server: the cells between two ends, which cells block, loss
 * and what the source pays, splitter allocation and the phased array's next target.
 */
package za.co.weldedor.neropower.beam;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class BeamRulesTest {

    @Test
    void pathExcludesBothEndsAndOnlySolidNonEndpointOrUnloadedCellsBlock() {
        // From (0,0,0) to (3,1,0) only the two cells strictly between are listed; neither end
        // appears.
        assertEquals(List.of(new BeamPath.Cell(1, 0, 0), new BeamPath.Cell(2, 1, 0)),
                BeamPath.cellsBetween(0, 0, 0, 3, 1, 0));
        // A one-step diagonal has no cell between its ends, so the list is empty.
        assertTrue(BeamPath.cellsBetween(0, 0, 0, 1, 1, 1).isEmpty());
        assertFalse(BeamMath.blocks(true, true, false));
        assertFalse(BeamMath.blocks(true, false, true));
        assertTrue(BeamMath.blocks(true, false, false));
        assertTrue(BeamMath.blocks(false, true, false));
    }

    @Test
    void sourcePaysForWhatArrivedButNeverMoreThanItOffered() {
        double factor = BeamMath.lossFactor(3, 7);
        // With the loss factor for (3, 7), 979 of 1 001 arrive, and paying for exactly 979 costs 1
        // 000.
        assertEquals(979, BeamMath.delivered(1_001, factor));
        assertEquals(1_000, BeamMath.sourceCost(979, factor, 1_001));
        // Asking the cost of 980 is capped at the 1 001 offered.
        assertEquals(1_001, BeamMath.sourceCost(980, factor, 1_001));
        // A loss this large delivers nothing at all.
        assertEquals(0, BeamMath.delivered(1_001, BeamMath.lossFactor(2_000, 1)));
    }

    @Test
    void splitterNeverAllocatesMoreThanItHoldsAndTheArraySkipsRefusingTargets() {
        // Shares are met in order from 1 000: 700 to the first, the 300 left to the second, and 0
        // to the third.
        assertArrayEquals(new long[] { 700, 300, 0 }, SplitMath.allocate(1_000, new int[] { 700, 600, 200 }));
        // The predicate refuses index 2, and the result comes back round to 0 of the 3 targets.
        assertEquals(0, PhasedArrayMath.serveNext(2, 3, i -> i != 2));
    }
}
