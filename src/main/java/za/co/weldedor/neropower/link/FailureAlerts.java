package za.co.weldedor.neropower.link;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Failure alerts to the link: each stage change of a machine goes to the visible players nearby, and
 * as a push to its owner while rising to unstable or worse; at most a few per machine per minute.
 */
public final class FailureAlerts {
    /** The link module the alerts come from. */
    public static final String MODULE_ID = "neropower";

    private static final FailureThrottle THROTTLE = new FailureThrottle(System::currentTimeMillis);

    private FailureAlerts() {}

    public static void announce(ServerLevel level, BlockPos pos, String machineId, Optional<UUID> owner,
            @Nullable UUID pushOwner, int stage, boolean rising) {
        if (!THROTTLE.tryFire(level.dimension() + "@" + pos.asLong())) return;
        List<PlantEvents.Nearby> nearby = new ArrayList<>();
        for (Player p : level.players()) {
            BlockPos at = p.blockPosition();
            nearby.add(new PlantEvents.Nearby(p.getUUID(), at.getX(), at.getY(), at.getZ()));
        }
        for (PlantEvents.Delivery delivery : PlantEvents.recipients(nearby, pos.getX(), pos.getY(), pos.getZ(),
                owner, pushOwner, stage, rising)) {
            PlantEvents.event(MODULE_ID, delivery, machineId, stage, rising).send();
        }
    }
}
