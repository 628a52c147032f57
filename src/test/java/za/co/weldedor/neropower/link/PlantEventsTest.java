package za.co.weldedor.neropower.link;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The alerts' reach: ownership, visibility and proximity as PlantEvents applies them. */
class PlantEventsTest {

    /**
     * Random ids. Only the fact that the two differ matters.
     */
    private static final UUID OWNER = UUID.randomUUID();
    private static final UUID STRANGER = UUID.randomUUID();

    @Test
    void nearbyAlertsReachOnlyThoseWhoMaySeeTheMachine() {
        // Players differ only in x, so the distance is the x gap. The owner is 64 from a machine
        // at 0 and 65 from one at −1.
        List<PlantEvents.Nearby> players = List.of(
                new PlantEvents.Nearby(OWNER, 64, 0, 0),      // at the edge of reach
                new PlantEvents.Nearby(STRANGER, 10, 0, 0));
        // Owned machine: the stranger next to it sees nothing; the owner at 64 blocks does.
        assertEquals(List.of(new PlantEvents.Delivery(OWNER, false)),
                PlantEvents.recipients(players, 0, 0, 0, Optional.of(OWNER), OWNER, 1, true));
        // Unowned machine: everyone near it; one block further is out of reach.
        assertEquals(List.of(new PlantEvents.Delivery(STRANGER, false)),
                PlantEvents.recipients(players, -1, 0, 0, Optional.empty(), null, 1, true));
    }
}
