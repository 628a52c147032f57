/*
 * Checks TurbineMath's arithmetic directly, with no world. It uses a one-stage rotor built from
 * {40}, {550} and 120, tests plans with and without the governor flag, and tests how the overspeed
 * and atmosphere lookups clamp and fall back.
 */
package za.co.weldedor.neropower.turbine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TurbineMathTest {

    private static final TurbineMath.Rotor ROTOR = TurbineMath.Rotor.of(new int[] {40}, new int[] {550}, 120);

    @Test
    void aStarvedSinkRunsTheUngovernedRotorAwayButNotTheGovernedOne() {
        // Ungoverned, the plan passes 40, the rotor's only first-array value, extracts 120 and
        // pins the target rpm at MAX_TARGET_RPM. The governed call changes only the eighth
        // argument.
        TurbineMath.Plan free = TurbineMath.plan(ROTOR, 1000, 1000, false, 600, 8, 200_000, false, false);
        assertEquals(40, free.steamPassed());
        assertEquals(120, free.extracted());
        assertEquals(TurbineMath.MAX_TARGET_RPM, free.targetRpm(), "energy the stators refuse drives the rotor up");
        TurbineMath.Plan governed = TurbineMath.plan(ROTOR, 1000, 1000, false, 600, 8, 200_000, true, false);
        assertTrue(governed.steamUsed() < governed.steamPassed() && governed.extracted() <= 120);
        assertTrue(governed.targetRpm() <= TurbineMath.RATED_RPM);
        // Zero in the third argument with the fourth false lets no steam pass, and true in the
        // last argument gives Plan.IDLE.
        assertEquals(0, TurbineMath.plan(ROTOR, 1000, 0, false, 600, 8, 200_000, false, false).steamPassed(),
                "no exhaust room and no vent: no steam passes");
        assertEquals(TurbineMath.Plan.IDLE, TurbineMath.plan(ROTOR, 1000, 1000, false, 600, 8, 200_000, false, true));
    }

    @Test
    void overspeedAndAtmosphereTablesClampAndFallBack() {
        // 1950 is halfway from 1800 to 2100 and gives 500. 2400 would give 2000 on that slope and
        // is held at 1000.
        assertEquals(0, TurbineMath.overspeedPermille(1800, 2100));
        assertEquals(500, TurbineMath.overspeedPermille(1950, 2100));
        assertEquals(1000, TurbineMath.overspeedPermille(2400, 2100));
        // Tables are NAME=value text: an unreadable value falls back to 1000, and 5000 is capped
        // at 2000.
        assertEquals(600, TurbineMath.atmosphereFactor(TurbineMath.DEFAULT_ATMOSPHERE_FACTORS, "sulfurous"));
        assertEquals(1000, TurbineMath.atmosphereFactor("VACUUM=x", "VACUUM"), "a bad number reads as unknown");
        assertEquals(2000, TurbineMath.atmosphereFactor("EARTHLIKE=5000", "EARTHLIKE"));
    }
}
