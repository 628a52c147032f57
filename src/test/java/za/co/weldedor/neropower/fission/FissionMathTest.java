/*
 * Tests FissionMath's curve and steam helpers as pure functions. One test sweeps three curves and
 * three steam ratios to confirm the per-mB cap never pays out more than the 30,000,000 NE direct
 * budget. The other pins parsing, clamped factor lookup and three SteamBoil cases.
 */
package za.co.weldedor.neropower.fission;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FissionMathTest {

    @Test
    void steamRouteNeverYieldsMoreThanTheDirectRoute() {
        int[][] curves = {FissionMath.parseCurve("1000,1000,950,900,800,650"), {1000}, {2000, 10, 3}};
        for (int[] curve : curves) {
            for (int steamPerHeat : new int[] {1, 2, 7}) {
                long lifeSteam = FissionMath.lifetimeHeat(curve, 40) * steamPerHeat;
                int cap = FissionMath.steamNePerMbCap(curve, 30_000_000, 40, steamPerHeat);
                // Requiring cap > 0 matters because a cap rounded down to zero would pass the
                // inequality trivially.
                assertTrue(cap > 0 && cap * lifeSteam <= 30_000_000L);
            }
        }
    }

    @Test
    void curveParsingAndBoilingKeepTheirBounds() {
        assertArrayEquals(new int[] {1000, 2000, 0}, FissionMath.parseCurve(" 1000, x,5000,-3"));
        assertArrayEquals(new int[] {1000}, FissionMath.parseCurve(""));
        int[] curve = {900, 600};
        assertEquals(900, FissionMath.factor(curve, 0));
        // An index of 999, far past the end of a two-entry curve, returns the last entry.
        assertEquals(600, FissionMath.factor(curve, 999));
        // Water-limited, room-limited and derated boils.
        assertEquals(new SteamBoil(25, 50, 50), SteamBoil.boil(100, 2, 1000, 51, 1000));
        assertEquals(new SteamBoil(15, 30, 30), SteamBoil.boil(100, 2, 1000, 1000, 31));
        assertEquals(new SteamBoil(25, 50, 25), SteamBoil.boil(100, 2, 500, 51, 1000));
    }
}
