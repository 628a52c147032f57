/*
 * Answers map queries from live server state. machines() scans a square of loaded chunks around a
 * centre, keeps reactor cores and beam endpoints inside a horizontal circle, and tags each with an
 * owner via ownerOf. ScorchZones supplies the scorch zones and the current day. A null server or
 * missing dimension gives an empty list.
 */
package za.co.weldedor.neropower.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.beam.BeamEndpointBlockEntity;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;
import za.co.weldedor.neropower.fission.FissionCoreBlockEntity;
import za.co.weldedor.neropower.fission.ScorchZones;
import za.co.weldedor.neropower.link.LinkScope;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;

/**
 * The shipped {@link NeroPowerMapSource}: walks the chunks a server actually
 * has loaded.
 *
 * <p><b>Only loaded chunks</b> ({@link ServerLevel#getChunkSource()}
 * {@code .getChunkNow}, never {@code getChunk}), so a query never loads a chunk.
 */
final class ServerMapSource implements NeroPowerMapSource {

  @Override
  public Collection<Machine> machines(@Nullable MinecraftServer server, ResourceKey<Level> dimension,
      BlockPos around, int radius) {
    ServerLevel level = server == null ? null : server.getLevel(dimension);
    if (level == null) return List.of();
    List<Machine> out = new ArrayList<>();
    // Rounds the block radius up to whole chunks, e.g. radius 20 gives (20+15)>>4 = 2, a 5x5 chunk
    // square; the circle test below trims its corners.
    int chunks = (radius + 15) >> 4;
    // The shift floors toward negative infinity, so block x = -1 lands in chunk -1, not 0.
    int cx = around.getX() >> 4;
    int cz = around.getZ() >> 4;
    // Squared as a long so large radii cannot overflow, and compared with squared distances to
    // avoid a square root.
    long r2 = (long) radius * radius;
    for (int dx = -chunks; dx <= chunks; dx++) {
      for (int dz = -chunks; dz <= chunks; dz++) {
        // getChunkNow yields null for unloaded chunks, which are skipped rather than loaded.
        LevelChunk chunk = level.getChunkSource().getChunkNow(cx + dx, cz + dz);
        if (chunk == null) continue;
        for (BlockEntity be : chunk.getBlockEntities().values()) {
          // Block entities already marked removed are ignored even if still in the chunk's map.
          Machine machine = be.isRemoved() ? null : machine(be);
          if (machine == null) continue;
          // Horizontal distance from the centre, within the circle of the radius.
          long ex = (long) machine.pos().getX() - around.getX();
          long ez = (long) machine.pos().getZ() - around.getZ();
          if (ex * ex + ez * ez <= r2) out.add(machine);
        }
      }
    }
    return out;
  }

  /**
   * The reactor and the beam endpoints -- the nodes worth a pin; anything else
   * is {@code null}.
   */
  @Nullable
  private static Machine machine(BlockEntity be) {
    if (be instanceof FissionCoreBlockEntity core) {
      return new Machine(Kind.REACTOR, core.getBlockPos(), ownerOf(core));
    }
    if (be instanceof BeamEndpointBlockEntity endpoint) {
      return new Machine(Kind.BEAM, endpoint.getBlockPos(), ownerOf(endpoint));
    }
    return null;
  }

  /**
   * Only transmitters contribute a link owner; LinkScope.ownerOf chooses between it and the
   * machine's own owner.
   */
  private static Optional<UUID> ownerOf(NeroPowerMachineBlockEntity machine) {
    return LinkScope.ownerOf(
        machine instanceof BeamTransmitterBlockEntity transmitter ? transmitter.linkOwner() : Optional.empty(),
        machine.owner());
  }

  @Override
  public Collection<ScorchZones.Zone> scorchZones(@Nullable MinecraftServer server) {
    // Without a server there is no saved zone data to read, so the result is empty.
    return server == null ? List.of() : ScorchZones.get(server).zones();
  }

  @Override
  public long today() {
    return ScorchZones.todayEpochDay();
  }
}
