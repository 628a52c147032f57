// Replacement for Neroland Core's MapViewer, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.map;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Who is looking at the map, and from where. */
public record MapViewer(@Nullable MinecraftServer server, @Nullable UUID id,
        Optional<ResourceKey<Level>> dimension, Optional<BlockPos> position) {

    /** A player looking from where they stand. */
    public static MapViewer of(ServerPlayer player) {
        return new MapViewer(player.level().getServer(), player.getUUID(),
                Optional.of(player.level().dimension()), Optional.of(player.blockPosition()));
    }

    /** Whether the viewer is in {@code dim} within {@code reach} blocks (horizontally) of x/z. */
    public boolean within(ResourceKey<Level> dim, int x, int z, int reach) {
        return within(dim, new MapBounds(x, z, x, z), reach);
    }

    /** Whether the viewer is in {@code dim} within {@code reach} blocks (horizontally) of the rectangle. */
    public boolean within(ResourceKey<Level> dim, MapBounds bounds, int reach) {
        if (position.isEmpty() || !dimension.map(dim::equals).orElse(false) || reach < 0) return false;
        BlockPos at = position.get();
        long dx = Math.max(0L, Math.max((long) bounds.minX() - at.getX(), (long) at.getX() - bounds.maxX()));
        long dz = Math.max(0L, Math.max((long) bounds.minZ() - at.getZ(), (long) at.getZ() - bounds.maxZ()));
        return dx * dx + dz * dz <= (long) reach * reach;
    }
}
