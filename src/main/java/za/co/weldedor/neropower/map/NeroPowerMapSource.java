package za.co.weldedor.neropower.map;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.fission.ScorchZones;

/**
 * Where Nero Power gets the <em>location</em> of its machines and scorch zones.
 *
 * <p>The shipped implementation walks loaded chunks; another source can be
 * supplied to the layer's constructor.
 *
 * <h2>The privacy boundary</h2>
 *
 * {@link Machine} is only {@code (kind, pos, owner)}. It is the
 * <em>location</em> of a machine, never its stored energy or its running
 * state. Ownership is checked in one place ({@link NeroPowerMapLayers}).
 */
public interface NeroPowerMapSource {

  /**
   * Which it is, so the layer can label a node without downcasting.
   */
  enum Kind { REACTOR, BEAM }

  /**
   * Every machine within {@code radius} blocks (horizontal distance) of
   * {@code around} in {@code dimension}.
   */
  Collection<Machine> machines(@Nullable MinecraftServer server, ResourceKey<Level> dimension,
      BlockPos around, int radius);

  /** Every scorch zone the server knows of. */
  Collection<ScorchZones.Zone> scorchZones(@Nullable MinecraftServer server);

  /** Today as an epoch day -- the clock scorch zones expire on. */
  long today();

  /** A machine's location and owner -- and nothing else. See the interface doc. */
  record Machine(Kind kind, BlockPos pos, Optional<UUID> owner) {}
}
