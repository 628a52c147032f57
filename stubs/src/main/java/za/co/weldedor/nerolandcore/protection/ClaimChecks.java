// Replacement for Neroland Core's ClaimChecks, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.protection;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Chunk claims: a claimed chunk may be used only by its claimant. Kept in memory per dimension. */
public final class ClaimChecks {
    private static final Map<String, UUID> CLAIMS = new ConcurrentHashMap<>();

    private ClaimChecks() {
    }

    /** Whether {@code player} may interact at {@code pos}: unclaimed, or claimed by them. */
    public static boolean mayInteract(ServerPlayer player, ServerLevel level, BlockPos pos) {
        UUID claimant = CLAIMS.get(key(level, pos));
        return claimant == null || claimant.equals(player.getUUID());
    }

    /** Whether {@code pos} lies in a claimed chunk. */
    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return CLAIMS.containsKey(key(level, pos));
    }

    /** Claim the chunk holding {@code pos} for {@code owner}; null releases it (how a claims UI would). */
    public static void claim(ServerLevel level, BlockPos pos, @Nullable UUID owner) {
        if (owner == null) CLAIMS.remove(key(level, pos));
        else CLAIMS.put(key(level, pos), owner);
    }

    private static String key(ServerLevel level, BlockPos pos) {
        return level.dimension().identifier() + "/" + (pos.getX() >> 4) + "," + (pos.getZ() >> 4);
    }
}
