package za.co.weldedor.neropower.map;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.map.MapArea;
import za.co.weldedor.nerolandcore.map.MapAreaStyle;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLabel;
import za.co.weldedor.nerolandcore.map.MapLayerInfo;
import za.co.weldedor.nerolandcore.map.MapLayerProvider;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapLayerSink;
import za.co.weldedor.nerolandcore.map.MapMarker;
import za.co.weldedor.nerolandcore.map.MapScope;
import za.co.weldedor.nerolandcore.map.MapViewer;
import za.co.weldedor.neropower.NeroPowerCommon;
import za.co.weldedor.neropower.fission.ScorchZones;
import za.co.weldedor.neropower.link.LinkScope;

/**
 * The basemap's view of Nero Power's machines, plus the <em>scorch</em>
 * proximity hazard. The mechanism lives in Neroland Core; this class
 * contributes Nero Power's <em>content</em> only.
 *
 * <h2>Privacy</h2>
 *
 * <ol>
 *   <li>This class reads only {@code (kind, pos, owner)} from
 *       {@link NeroPowerMapSource}; it cannot name a machine's energy or
 *       running state because the source does not expose them.</li>
 *   <li>Ownership is checked through {@link LinkScope}, so a machine marker is
 *       shown only to its owner.</li>
 * </ol>
 *
 * Scorch zones are additionally bounded by their expiry -- an expired zone is
 * not drawn.
 *
 * <h2>Soft dependency</h2>
 *
 * {@link #register()} is the whole integration.
 *
 * @see NeroPowerMapSource
 */
public final class NeroPowerMapLayers implements MapLayerProvider {

  public static final Identifier POWER = id("power");
  public static final Identifier SCORCH_ZONES = id("scorch_zones");

  /**
   * Both reaches are in blocks.
   */
  static final int OWNED_REACH = 128;
  static final int HAZARD_REACH = 128;

  private static final Identifier REACTOR_ICON = id("reactor");
  private static final Identifier BEAM_ICON = id("beam_link");
  private static final int SCORCH_FILL = 0x40_D5_5E_00;
  private static final int SCORCH_BORDER = 0xCC_D5_5E_00;

  private static final List<MapLayerInfo> LAYERS = List.of(
      // Owner-scoped: only the node's presence and place answer from here.
      MapLayerInfo.of(POWER, "map.layer.neropower.power", BEAM_ICON, MapScope.OWNER)
          .withDefaults(true, true),
      MapLayerInfo.proximityHazard(SCORCH_ZONES, "map.layer.neropower.scorch_zones", id("scorch_zone")));

  private final NeroPowerMapSource source;

  /** Reads machines and zones from the running server. */
  public NeroPowerMapLayers() {
    this(new ServerMapSource());
  }

  /** Reads machines and zones from the given source. */
  public NeroPowerMapLayers(NeroPowerMapSource source) {
    this.source = source;
  }

  /**
   * Register, logging and swallowing any runtime failure of the registration.
   */
  public static void register() {
    // Only RuntimeException is caught. Errors still propagate, and only the exception's class name
    // is logged.
    try {
      MapLayerRegistry.register(new NeroPowerMapLayers());
    } catch (RuntimeException e) {
      NeroPowerCommon.LOGGER.warn("[NeroPower] map layers not registered: {}",
          e.getClass().getSimpleName());
    }
  }

  @Override
  public String modId() {
    return "neropower";
  }

  @Override
  public List<MapLayerInfo> layers() {
    return LAYERS;
  }

  @Override
  public void query(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds, MapLayerSink sink) {
    BlockPos at = viewer.position().orElse(null);
    // Nothing is drawn for a viewer without a position or in another dimension.
    if (at == null || !viewer.dimension().map(dimension::equals).orElse(false)) {
      return;
    }
    var server = viewer.server();
    // OWNED_REACH is both the source's search radius and the per-marker reach check below. A full
    // POWER layer skips later machines but does not end the loop.
    for (NeroPowerMapSource.Machine machine : source.machines(server, dimension, at, OWNED_REACH)) {
      int x = machine.pos().getX();
      int z = machine.pos().getZ();
      // Checked against this viewer: one machine, one answer.
      if (ownedBy(machine.owner(), viewer.id()) && !sink.isFull(POWER)
          && viewer.within(dimension, x, z, OWNED_REACH)) {
        // Only owned machines reach here, so every POWER marker carries the "yours" detail.
        sink.marker(marker(machine, POWER, dimension, true));
      }
    }
    scorch(server, viewer, dimension, sink);
  }

  private void scorch(@Nullable MinecraftServer server, MapViewer viewer, ResourceKey<Level> dimension,
      MapLayerSink sink) {
    String dim = dimension.identifier().toString();
    // The day is read once per query, so every zone is tested against the same day.
    long today = source.today();
    for (ScorchZones.Zone zone : source.scorchZones(server)) {
      // Once the scorch layer is full, every remaining zone is skipped.
      if (sink.isFull(SCORCH_ZONES)) return;
      // Expiry gate first: an expired zone must not be implied by its old footprint on the map.
      if (zone.expired(today) || !dim.equals(zone.dimension())) continue;
      BlockPos c = zone.center();
      // Radius is clamped to 1..8191, so a zero or negative radius still draws a 3x3 rect around
      // the centre, and a radius of 10000 draws as 8191.
      int r = Math.max(1, Math.min(8191, zone.radius()));
      MapArea area = new MapArea.Rect(
          "scorch." + c.getX() + "." + c.getZ(), SCORCH_ZONES, dimension,
          MapAreaStyle.of(SCORCH_FILL, SCORCH_BORDER).withLabel(MapLabel.translatable("map.area.neropower.scorch_zone")),
          c.getX() - r, c.getZ() - r, c.getX() + r, c.getZ() + r);
      // Only zones whose bounds come within the hazard reach of the viewer are sent.
      if (viewer.within(dimension, area.bounds(), HAZARD_REACH)) sink.area(area);
    }
  }

  private static MapMarker marker(NeroPowerMapSource.Machine machine, Identifier layer,
      ResourceKey<Level> dimension, boolean own) {
    // Any kind other than REACTOR gets the beam id prefix, icon and label.
    boolean reactor = machine.kind() == NeroPowerMapSource.Kind.REACTOR;
    BlockPos pos = machine.pos();
    // The marker id takes the kind and the full x, y and z, so two machines stacked in one column
    // stay distinct. Scorch area ids use only x and z.
    MapMarker.Builder b = MapMarker.builder(
            (reactor ? "reactor." : "beam.") + pos.getX() + "." + pos.getY() + "." + pos.getZ(),
            layer, dimension, pos)
        .icon(reactor ? REACTOR_ICON : BEAM_ICON)
        .label(MapLabel.translatable(reactor ? "map.marker.neropower.reactor" : "map.marker.neropower.beam"));
    if (own) b.detail(MapLabel.translatable("map.detail.neropower.yours"));
    return b.build();
  }

  /**
   * Owner exactly, through {@link LinkScope}'s scope rule. A viewer without an
   * id owns nothing.
   */
  public static boolean ownedBy(Optional<UUID> owner, @Nullable UUID viewer) {
    // A null viewer id is refused here and never reaches LinkScope.
    return viewer != null && LinkScope.isOwner(owner, viewer);
  }
  private static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("neropower", path);
  }
}
