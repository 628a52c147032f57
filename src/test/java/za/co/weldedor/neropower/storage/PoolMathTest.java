/*
 * Pure arithmetic checks on PoolMath: fill buckets, permille thresholds at their edges and near
 * Long.MAX_VALUE, the fast-tier rebalance step and share splitting.
 */
package za.co.weldedor.neropower.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PoolMathTest {

    @Test
    void bucketsAndThresholdsHoldAtTheirEdgesAndForHugeStores() {
        // A full store fills all 6 buckets, while one unit short drops to 5. An overfull store
        // clamps to the top, and a zero capacity gives 0.
        assertEquals(6, PoolMath.bucket(400_000, 400_000, 6));
        assertEquals(5, PoolMath.bucket(399_999, 400_000, 6));
        assertEquals(4, PoolMath.bucket(5_000, 4_000, 4), "an overfull store shows full");
        assertEquals(0, PoolMath.bucket(5, 0, 4));
        assertTrue(PoolMath.belowThreshold(499, 1000, 500));
        assertFalse(PoolMath.belowThreshold(500, 1000, 500));
        // A third is 333.3 permille, under 334, so it counts as below. Half of Long.MAX_VALUE must
        // not overflow when scaled.
        assertTrue(PoolMath.belowThreshold(1, 3, 334), "a fractional threshold rounds the right way");
        assertTrue(PoolMath.belowThreshold(Long.MAX_VALUE / 2, Long.MAX_VALUE, 500), "no overflow");
        assertFalse(PoolMath.belowThreshold(Long.MAX_VALUE / 2 + 1, Long.MAX_VALUE, 500));
        assertFalse(PoolMath.belowThreshold(0, 0, 1000));
    }

    @Test
    void rebalanceMovesTowardTheFastTierTargetWithinItsLimit() {
        // With 500 as the target, 600 gives 100 out, and 0 gives -500 cut to the 300 limit. A zero
        // second argument gives 0.
        assertEquals(100, PoolMath.rebalance(600, 1000, 500, 1_000));
        assertEquals(-300, PoolMath.rebalance(0, 1000, 500, 300), "an empty fast tier is topped up from the slow one");
        assertEquals(0, PoolMath.rebalance(500, 0, 500, 300));
        assertEquals(70, PoolMath.share(70, 10, 10), "the last member takes the rest");
        // share(100, 1, 5) splits 100 five ways, giving 20.
        assertEquals(20, PoolMath.share(100, 1, 5));
    }
}
