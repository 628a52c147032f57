package za.co.weldedor.neropower.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The energy gallery: a walkable showcase of the mod's energy blocks, held as pure data.
 *
 * <p>The layout is {@link #places()}, {@link #labelList()}, {@link #setupList()} and
 * {@link #tourStops()}, all as offsets from the gallery origin, so the plan can be reasoned about
 * and tested without a running server.</p>
 *
 * <p>Blocks are placed in two phases: structure first ({@link #PHASE_PARTS}), then the controllers
 * ({@link #PHASE_CONTROLLERS}) once everything around them stands.</p>
 *
 * <p>East is +X, north is -Z.</p>
 */
public final class GalleryPlan {

   /** One block to place at gallery offset {@code (dx, dy, dz)}, with its properties and phase. */
   public record Place(int dx, int dy, int dz, String id, Map<String, String> props, int phase) {}

   /** A floating caption at gallery offset {@code (dx, dy, dz)} above what it explains. */
   public record Label(double dx, double dy, double dz, String text) {}

   /** How a placed block is set up after placement. */
   public enum Kind {
      ITEMS,
      FLUID,
      STEAM_MODE,
      AUTO_SCRAM,
      CHARGE_PERMILLE,
      BEAM_LINK,
      /** A splitter output aimed at {@code target}, with its share in {@code count}. */
      SPLITTER_LINK,
      /** A phased array emitter aimed at one receiver in {@code target}. */
      ARRAY_LINK,
      /** A breaker's trip point, for the calm / strained / tripped spread. */
      BREAKER_LIMIT,
      /** A load bank's draw. */
      LOAD_RATE,
      /** Seals a dry cask once the waste is in it. */
      SEALED
   }

   /**
    * Setup applied to the block at {@code (dx, dy, dz)}: items or fluid by id with a count, a mode
    * or a number, or a link to another block.
    */
   public record Setup(int dx, int dy, int dz, Kind kind, String arg, long count,
         /** Link target as a gallery offset, or null. */
         int[] target) {}

   /** One camera pose for the gallery tour. {@code captionKey} is a translation key. */
   public record TourStop(double dx, double dy, double dz, float yaw, float pitch, String captionKey) {}

   /** A headline controller in the gallery: a reactor, the turbine helm, the Storage Ring. */
   public record Controller(int dx, int dy, int dz, String what) {}

   // placed blocks keyed by packed offset; a later put replaces an earlier one
   private final Map<Long, Place> places = new LinkedHashMap<>();
   private final List<Label> labels = new ArrayList<>();
   private final List<Setup> setups = new ArrayList<>();
   private final List<TourStop> tour = new ArrayList<>();
   private final List<Controller> controllers = new ArrayList<>();

   private static final String NP = "neropower:";

   /**
    * Builds the gallery plan. {@code fullRods} loads six fuel rods into Unit 1 instead of two.
    */
   public static GalleryPlan create(boolean fullRods) {
      GalleryPlan p = new GalleryPlan();
      p.floor();
      p.unit1(fullRods);
      p.unit2();
      p.wasteLine();
      p.storageHall();
      p.breakerWall();
      p.testBench();
      p.beamYard();
      p.smallGenerators();
      p.labels();
      p.tour();
      return p;
   }

   public List<Place> places() {
      return Collections.unmodifiableList(new ArrayList<>(places.values()));
   }

   public List<Label> labelList() {
      return Collections.unmodifiableList(labels);
   }

   public List<Setup> setupList() {
      return Collections.unmodifiableList(setups);
   }

   public List<TourStop> tourStops() {
      return Collections.unmodifiableList(tour);
   }

   /**
    * True when {@code exhibitAt} confirms an exhibit at every headline controller's offset; false
    * when there are no controllers.
    */
   public boolean originConfirmed(Predicate<int[]> exhibitAt) {
      if (controllers.isEmpty()) {
         return false;
      }
      for (Controller c : controllers) {
         if (!exhibitAt.test(new int[]{c.dx(), c.dy(), c.dz()})) {
            return false;
         }
      }
      return true;
   }

   /**
    * A block may be removed only when it is still the block the plan put there, and, if it is a
    * machine, only when it is an exhibit.
    */
   public static boolean removable(boolean samePlannedBlock, boolean machine, boolean exhibit) {
      return samePlannedBlock && (!machine || exhibit);
   }

   /** Size of the clear box in blocks along x, y and z. */
   public static int[] clearBoxSize() {
      return new int[]{2 * CLEAR_MAX_DX + 1, CLEAR_MAX_DY + 1, CLEAR_MAX_DZ - CLEAR_MIN_DZ + 1};
   }

   public List<Controller> controllerList() {
      return Collections.unmodifiableList(controllers);
   }

   /** The region cleared before building, in gallery offsets, bounds inclusive. */
   public static final int CLEAR_MIN_DX = -31;
   public static final int CLEAR_MAX_DX = 31;
   public static final int CLEAR_MIN_DY = 0;
   public static final int CLEAR_MAX_DY = 12;
   public static final int CLEAR_MIN_DZ = -45;
   public static final int CLEAR_MAX_DZ = 5;

   // the region the gallery builds in, one block inside the clear box
   public static final int BUILD_MIN_DX = -30;
   public static final int BUILD_MAX_DX = 30;
   public static final int BUILD_MAX_DY = 10;
   public static final int BUILD_MIN_DZ = -44;
   public static final int BUILD_MAX_DZ = 4;

   public static final int SEALED_FACES = 6;

   /** True for offsets inside the clear box. */
   public static boolean inClearBox(double dx, double dy, double dz) {
      return dx >= CLEAR_MIN_DX && dx < CLEAR_MAX_DX + 1 &&
            dy >= CLEAR_MIN_DY && dy < CLEAR_MAX_DY + 1 &&
            dz >= CLEAR_MIN_DZ && dz < CLEAR_MAX_DZ + 1;
   }

   private static long key(int dx, int dy, int dz) {
      return (((long) (dx + 512)) << 40) | (((long) (dy + 512)) << 20) | (dz + 512);
   }

   private static Map<String, String> props(String... kv) {
      Map<String, String> m = new LinkedHashMap<>();
      for (int i = 0; i + 1 < kv.length; i += 2) {
         m.put(kv[i], kv[i + 1]);
      }
      return m;
   }

   /** Phase 0: the structure every machine stands on. */
   public static final int PHASE_PARTS = 0;
   /** Phase 1: the controllers, once the structure around them is up. */
   public static final int PHASE_CONTROLLERS = 1;

   private void put(int dx, int dy, int dz, String id, String... kv) {
      put(dx, dy, dz, id, PHASE_PARTS, kv);
   }

   private void put(int dx, int dy, int dz, String id, int phase, String... kv) {
      long k = key(dx, dy, dz);
      places.remove(k);
      places.put(k, new Place(dx, dy, dz, id, props(kv), phase));
   }

   private void fill(int x0, int x1, int y0, int y1, int z0, int z1, String id, String... kv) {
      for (int x = x0; x <= x1; x++) {
         for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
               put(x, y, z, id, kv);
            }
         }
      }
   }

   private void setup(int dx, int dy, int dz, Kind kind, String value, long amount) {
      setups.add(new Setup(dx, dy, dz, kind, value, amount, null));
   }

   /** Links the block at {@code (dx, dy, dz)} to the block at {@code (tx, ty, tz)}. */
   private void link(int dx, int dy, int dz, Kind kind, int tx, int ty, int tz, long stock) {
      setups.add(new Setup(dx, dy, dz, kind, "", stock, new int[]{tx, ty, tz}));
   }

   /** A polished-deepslate column from y=1 up to {@code topY}. */
   private void plinth(int dx, int dz, int topY) {
      for (int y = 1; y <= topY; y++) {
         put(dx, y, dz, "minecraft:polished_deepslate");
      }
   }

   // --- floor --------------------------------------------------------------

   private void floor() {
      // the gallery floor
      fill(-30, 30, 0, 0, -44, 4, "minecraft:gray_concrete");
      // the walk, running north from the origin
      fill(-1, 1, 0, 0, -42, 2, "minecraft:light_gray_concrete");
      // cross paths
      fill(-7, 20, 0, 0, -17, -16, "minecraft:light_gray_concrete");
      fill(-7, 20, 0, 0, -30, -29, "minecraft:light_gray_concrete");
      fill(-15, 13, 0, 0, -34, -33, "minecraft:light_gray_concrete");
      // yellow line along the beam yard
      fill(21, 21, 0, 0, -42, 2, "minecraft:yellow_concrete");
      // hazard rings around the two reactors
      hazardRing(-15, -7, -15, -7);
      hazardRing(-14, -8, -27, -21);
      // lamps along both sides of the walk
      for (int z = -42; z <= 2; z += 4) {
         put(-2, 0, z, "minecraft:sea_lantern");
         put(2, 0, z, "minecraft:sea_lantern");
      }
      // a grid of lamps across the floor
      for (int x : new int[]{-16, -4, 5, 16, 24, 29}) {
         for (int z : new int[]{-40, -32, -24, -16, -8, 0}) {
            put(x, 0, z, "minecraft:sea_lantern");
         }
      }
      // a lamp inside the Storage Ring
      put(11, 0, -11, "minecraft:sea_lantern");
   }

   /** A yellow-concrete rectangle outline in the floor. */
   private void hazardRing(int x0, int x1, int z0, int z1) {
      for (int x = x0; x <= x1; x++) {
         for (int z = z0; z <= z1; z++) {
            if (x == x0 || x == x1 || z == z0 || z == z1) {
               put(x, 0, z, "minecraft:yellow_concrete");
            }
         }
      }
   }

   /** A hollow size x size x size fission casing, filled with air. */
   private void shell(int x0, int y0, int z0, int size) {
      for (int x = x0; x < x0 + size; x++) {
         for (int y = y0; y < y0 + size; y++) {
            for (int z = z0; z < z0 + size; z++) {
               boolean wall = x == x0 || x == x0 + size - 1 || y == y0 || y == y0 + size - 1 ||
                     z == z0 || z == z0 + size - 1;
               put(x, y, z, wall ? NP + "fission_casing" : "minecraft:air");
            }
         }
      }
   }

   // --- Unit 1 : the steam reactor and its turbine --------------------------

   private void unit1(boolean fullRods) {
      // 7x7x7 reactor casing
      shell(-14, 1, -14, 7);
      put(-8, 2, -11, NP + "reactor_control_computer", "facing", "east");
      put(-11, 3, -8, NP + "reactor_steam_port", "facing", "south");
      put(-13, 6, -8, NP + "reactor_steam_port", "facing", "south");
      put(-13, 2, -13, NP + "control_rod_assembly");
      put(-9, 2, -13, NP + "control_rod_assembly");
      put(-8, 4, -11, NP + "fission_core", PHASE_CONTROLLERS, "facing", "east");
      controllers.add(new Controller(-8, 4, -11, "Unit 1 reactor"));
      // water into the upper steam port
      setup(-13, 6, -8, Kind.FLUID, "minecraft:water", 16000L);
      // six rods with fullRods, two otherwise
      setup(-8, 4, -11, Kind.ITEMS, NP + "fuel_rod", fullRods ? 6L : 2L);
      setup(-8, 4, -11, Kind.STEAM_MODE, "", 0L);
      setup(-8, 2, -11, Kind.AUTO_SCRAM, "", 700L);

      // turbine shroud around a hollow 6x3x3 core, spindle along y=3, z=-5
      for (int x = -15; x <= -8; x++) {
         for (int y = 1; y <= 5; y++) {
            for (int z = -7; z <= -3; z++) {
               boolean inside = x > -15 && x < -8 && y >= 2 && y <= 4 && z >= -6 && z <= -4;
               if (!inside) {
                  put(x, y, z, NP + "turbine_shroud");
               }
            }
         }
      }
      // three vane sets (steel / cindersteel / superconducting), then three stator rings
      String[] vanes = {"steel", "cindersteel", "superconducting", "none", "none", "none"};
      String[] windings = {null, null, null, "tier1", "tier2", "tier3"};
      for (int i = 0; i < 6; i++) {
         int x = -9 - i;
         put(x, 3, -5, NP + "turbine_spindle", "axis", "x", "vanes", vanes[i]);
         for (int y = 2; y <= 4; y++) {
            for (int z = -6; z <= -4; z++) {
               if (y == 3 && z == -5) {
                  continue;
               }
               if (windings[i] == null) {
                  put(x, y, z, "minecraft:air");
               } else {
                  put(x, y, z, NP + "turbine_stator", "axis", "x", "winding", windings[i]);
               }
            }
         }
      }
      put(-11, 3, -7, NP + "turbine_steam_port", "port_mode", "inlet", "facing", "north");
      put(-13, 5, -6, NP + "turbine_steam_port", "port_mode", "exhaust", "facing", "north");
      put(-8, 3, -5, NP + "turbine_helm", PHASE_CONTROLLERS, "facing", "east");
      controllers.add(new Controller(-8, 3, -5, "Unit 1 turbine"));
      setup(-8, 3, -5, Kind.ITEMS, NP + "governor_module", 1L);

      // the condenser above the exhaust port, with a tank and radiators
      put(-13, 6, -6, NP + "condenser", "facing", "south");
      put(-13, 6, -7, "nerolandcore:fluid_tank");
      put(-12, 6, -6, "nerotech:radiator");
      put(-14, 6, -6, "nerotech:radiator");
      put(-13, 7, -6, "nerotech:radiator");

      // generator breaker, battery bank and monitor beside the helm
      put(-7, 3, -5, NP + "circuit_breaker", "facing", "east");
      setup(-7, 3, -5, Kind.BREAKER_LIMIT, "", 2000L);
      put(-6, 2, -5, NP + "battery_cell_elite");
      put(-6, 1, -5, NP + "battery_cell_advanced");
      put(-5, 3, -5, NP + "power_monitor", "facing", "east");
      // plinths lift the breaker and monitor to the bank's height
      plinth(-7, -5, 2);
      plinth(-5, -5, 2);
      put(-6, 3, -5, NP + "battery_bank_controller", PHASE_CONTROLLERS, "facing", "east");
   }

   // --- Unit 2 : the breeder --------------------------------------------------

   private void unit2() {
      shell(-13, 1, -26, 5);
      put(-9, 2, -23, NP + "reactor_control_computer", "facing", "east");
      // four breeder blankets
      for (int[] b : new int[][]{{-12, -25}, {-10, -25}, {-12, -23}, {-10, -23}}) {
         put(b[0], 2, b[1], NP + "breeder_blanket");
      }
      // europium rod below the moderator tank, graphite above it
      put(-11, 3, -24, NP + "moderator_tank");
      put(-11, 2, -24, NP + "europium_control_rod_assembly");
      put(-11, 4, -24, NP + "graphite_moderator");
      put(-9, 3, -24, NP + "fission_core", PHASE_CONTROLLERS, "facing", "east");
      controllers.add(new Controller(-9, 3, -24, "Unit 2 reactor"));
      setup(-9, 3, -24, Kind.ITEMS, NP + "fuel_rod", 2L);
      setup(-9, 3, -24, Kind.ITEMS, NP + "pallurite_pellet", 16L);
      setup(-9, 2, -23, Kind.AUTO_SCRAM, "", 700L);
      // cells, a Stirling generator and cooling beside the core
      put(-8, 2, -24, NP + "battery_cell_elite");
      put(-8, 1, -24, NP + "battery_cell_elite");
      put(-8, 3, -25, NP + "stirling_generator", "facing", "east");
      put(-8, 2, -25, "nerotech:radiator");
      put(-8, 1, -25, "minecraft:polished_deepslate");
      put(-8, 4, -24, "nerotech:coolant_pump");
      put(-8, 5, -24, "nerotech:radiator");
      put(-7, 3, -24, NP + "power_monitor", "facing", "east");
      put(-8, 3, -24, NP + "battery_bank_controller", PHASE_CONTROLLERS, "facing", "east");

   }

   // --- waste line : pool -> vitrifier -> cask -------------------------------

   private void wasteLine() {
      // shielding floor, then a glass-walled water pool on it
      fill(-14, -10, 0, 0, -40, -36, "neropower:shielding_block");
      for (int y = 1; y <= 2; y++) {
         for (int x = -14; x <= -10; x++) {
            for (int z = -40; z <= -36; z++) {
               boolean wall = x == -14 || x == -10 || z == -40 || z == -36;
               put(x, y, z, wall ? "neropower:shielding_glass" : "minecraft:water");
            }
         }
      }
      put(-12, 1, -38, NP + "spent_fuel_pool", "facing", "south");
      setup(-12, 1, -38, Kind.ITEMS, NP + "hot_spent_fuel_rod", 2L);
      setup(-12, 1, -38, Kind.ITEMS, NP + "spent_fuel_rod", 2L);

      // the vitrifier with its own creative battery, stocked with residue and sand
      put(-6, 1, -38, NP + "vitrifier", "facing", "south");
      put(-6, 1, -39, "nerolandcore:creative_battery");
      setup(-6, 1, -38, Kind.ITEMS, NP + "fission_residue", 16L);
      setup(-6, 1, -38, Kind.ITEMS, "minecraft:sand", 32L);
      // shielding wall in front of the casks
      for (int x = 2; x <= 11; x++) {
         put(x, 1, -35, "neropower:shielding_block");
         put(x, 2, -35, "neropower:shielding_glass");
      }
      // shielding floor and glass around the sealed casks
      fill(3, 9, 0, 0, -39, -37, "neropower:shielding_block");
      fill(3, 9, 1, 2, -39, -37, "neropower:shielding_glass");
      // sealed casks of spent fuel behind the glass, vitrified-waste casks in the open
      for (int x : new int[]{4, 6, 8}) {
         put(x, 1, -38, NP + "dry_cask", "facing", "south");
         setup(x, 1, -38, Kind.ITEMS, NP + "spent_fuel_rod", 9L);
         setup(x, 1, -38, Kind.ITEMS, NP + "fission_residue", 9L);
         setup(x, 1, -38, Kind.SEALED, "", 6L);
         put(x, 1, -42, NP + "dry_cask", "facing", "south");
         setup(x, 1, -42, Kind.ITEMS, NP + "vitrified_waste", 9L);
      }
   }

   // --- storage hall : the Storage Ring and the small stores --------------------------

   private void storageHall() {
      // a 7x7 ring of coils at x=8..14, z=-14..-8, with the controller in the south side
      for (int x = 8; x <= 14; x++) {
         for (int z = -14; z <= -8; z++) {
            boolean wall = x == 8 || x == 14 || z == -14 || z == -8;
            if (wall && !(x == 11 && z == -8)) {
               put(x, 1, z, NP + "smes_coil");
            }
         }
      }
      put(11, 1, -7, NP + "power_monitor", "facing", "south");
      put(11, 1, -8, NP + "smes_controller", PHASE_CONTROLLERS, "facing", "south");
      controllers.add(new Controller(11, 1, -8, "Storage Ring"));
      setup(11, 1, -8, Kind.FLUID, "#nerotech:cryo_coolant", 8000L);
      setup(11, 1, -8, Kind.CHARGE_PERMILLE, "", 600L);

      put(18, 1, -12, "nerolandcore:creative_battery");
      put(17, 1, -12, NP + "surge_bank", "facing", "west");
      put(16, 1, -12, NP + "power_monitor", "facing", "west");
      put(18, 1, -9, "nerolandcore:creative_battery");
      put(17, 1, -9, NP + "momentum_wheel", "facing", "west");
      put(16, 1, -9, NP + "power_monitor", "facing", "west");
   }

   // --- breaker wall : calm / strained / tripped -----------------------------------

   private void breakerWall() {
      long[] limits = {2000L, 1200L, 500L}; // calm, strained, and below the load so it trips
      for (int i = 0; i < 3; i++) {
         int y = 1 + i;
         put(6, y, -20, "nerolandcore:creative_battery");
         put(7, y, -20, NP + "battery_cell_basic");
         setup(7, y, -20, Kind.CHARGE_PERMILLE, "", 1000L);
         put(8, y, -20, NP + "circuit_breaker", "facing", "east");
         setup(8, y, -20, Kind.BREAKER_LIMIT, "", limits[i]);
         put(9, y, -20, NP + "surge_bank", "facing", "south");
         put(10, y, -20, NP + "load_bank", "facing", "south");
         setup(10, y, -20, Kind.LOAD_RATE, "", 800L);
         put(9, y, -19, NP + "power_monitor", "facing", "south");
         put(11, y, -20, "nerotech:radiator");
      }
      // two breaker fronts on plinths: closed and tripped
      put(13, 1, -20, "minecraft:polished_deepslate");
      put(15, 1, -20, "minecraft:polished_deepslate");
      put(13, 2, -20, NP + "circuit_breaker", "facing", "south", "tripped", "false");
      put(15, 2, -20, NP + "circuit_breaker", "facing", "south", "tripped", "true");
   }

   // --- test bench : a load bank and a Stirling generator ---------------------------------

   private void testBench() {
      put(8, 2, -26, "nerolandcore:creative_battery");
      put(9, 2, -26, NP + "load_bank", "facing", "south");
      setup(9, 2, -26, Kind.LOAD_RATE, "", 2000L);
      put(10, 2, -26, NP + "stirling_generator", "facing", "south");
      put(10, 1, -26, "nerotech:radiator");
      put(11, 2, -26, NP + "battery_cell_basic");
      put(11, 2, -25, NP + "power_monitor", "facing", "south");
      put(8, 1, -26, "minecraft:polished_deepslate");
      put(9, 1, -26, "minecraft:polished_deepslate");
      put(11, 1, -26, "minecraft:polished_deepslate");
   }

   // --- beam yard -------------------------------------------------------------------------

   private void beamYard() {
      int y = 4;
      // a plinth under every beam block
      for (int[] pedestal : new int[][]{{29, -2}, {28, -2}, {25, -2}, {25, -17}, {22, -17}, {22, -18},
            {28, -17}, {28, -18}, {25, -25}, {25, -26}, {22, -40}, {25, -40}, {28, -40}, {22, -41}, {25, -41}, {28, -41}}) {
         plinth(pedestal[0], pedestal[1], y - 1);
      }
      put(29, y, -2, "nerolandcore:creative_battery");
      put(28, y, -2, NP + "beam_transmitter", "facing", "west");
      put(25, y, -2, NP + "beam_relay", "facing", "north");
      put(25, y, -17, NP + "beam_splitter", "facing", "south");
      put(22, y, -17, NP + "beam_receiver", "facing", "east");
      put(22, y, -18, NP + "battery_cell_basic");
      put(28, y, -17, NP + "beam_receiver", "facing", "west");
      put(28, y, -18, NP + "battery_cell_basic");
      // the phased array with its own power, aimed at three receivers
      put(25, y, -25, "nerolandcore:creative_battery");
      put(25, y, -26, NP + "phased_array_emitter", "facing", "north");
      for (int x : new int[]{22, 25, 28}) {
         put(x, y, -40, NP + "beam_receiver", "facing", "south");
         put(x, y, -41, NP + "battery_cell_basic");
      }
      put(23, 1, -6, NP + "orbital_receiver", "facing", "west");
      link(28, y, -2, Kind.BEAM_LINK, 25, y, -2, 0L); // Transmitter to Relay
      link(25, y, -2, Kind.BEAM_LINK, 25, y, -17, 0L); // Relay to Splitter
      setup(25, y, -17, Kind.ITEMS, "nerotech:quartz_focus_lens", 1L);
      link(25, y, -17, Kind.SPLITTER_LINK, 22, y, -17, 500L); // half to the west receiver
      link(25, y, -17, Kind.SPLITTER_LINK, 28, y, -17, 500L); // half to the east receiver
      for (int x : new int[]{22, 25, 28}) {
         link(25, y, -26, Kind.ARRAY_LINK, x, y, -40, 0);
      }
   }

   // --- the small generators and battery cells -----------------------------------------------

   private void smallGenerators() {
      put(6, 1, -1, NP + "radioisotope_generator", "facing", "south");
      setup(6, 1, -1, Kind.ITEMS, NP + "isotope_pellet", 1L);
      put(8, 1, -1, NP + "betavoltaic_cell");
      put(10, 1, -1, NP + "fuel_cell", "facing", "south");
      put(12, 1, -1, NP + "battery_cell_basic");
      put(13, 1, -1, NP + "battery_cell_advanced");
      put(14, 1, -1, NP + "battery_cell_elite");
   }

   // --- labels ----------------------------------------------------------------------------

   private void label(double dx, double dy, double dz, String text) {
      labels.add(new Label(dx, dy, dz, text));
   }

   private void labels() {
      label(0, 3, -3, "NeroPower Station - follow the grey walk north");

      label(-11, 9, -11, "Unit 1 - 7x7x7 reactor, steam mode");
      label(-7, 5, -11, "Fission Core - makes steam, not power");
      label(-7, 3, -11, "Control Computer - automatic SCRAM");

      label(-11, 7, -5, "Steam Turbine - 3 vane sets, 3 stator rings");
      label(-8, 5, -5, "Turbine Helm - rotor speed and trip");
      label(-13, 9, -6, "Steam Condenser - exhaust back to water");
      label(-6, 5, -5, "Generator Breaker and Battery Bank");

      label(-11, 7, -24, "Unit 2 - breeder reactor, 5x5x5");
      label(-8, 7, -24, "Breeder Blankets turn Pallurite into Kindled Pellets");
      label(-8, 5, -26, "Stirling Generator - reactor heat to power");

      label(-12, 4, -38, "Spent Fuel Rack - hot rods cool under water");
      label(-6, 3, -38, "Vitrifier - waste and sand to glass");
      label(6, 4, -38, "Dry Casks - sealed behind Shielding Glass");
      label(6, 3, -42, "Dry Casks - Vitrified Waste, safe to open");

      label(7, 3, -35, "Shielding Block and Shielding Glass stop radiation");

      label(11, 3, -11, "Storage Ring - 23 coils, kept cold");
      label(11, 3, -7, "Power Monitor - one store, one graph");
      label(17, 3, -12, "Surge Bank - small and very fast");
      label(17, 3, -9, "Momentum Wheel - loses a little every second");

      label(8, 5, -20, "Circuit Breakers - calm, strained, tripped");
      label(10, 5, -20, "Load Banks - a set load");
      label(14, 4, -20, "Breaker front: closed and tripped");

      label(9, 4, -26, "Load Bank - burns power into heat");
      label(10, 4, -26, "Stirling - gets less than half back");

      label(28, 6, -2, "Beam Transmitter");
      label(25, 6, -2, "Beam Relay - bends the beam north");
      label(25, 6, -17, "Beam Splitter - 50 / 50 through a lens");
      label(25, 6, -26, "Phased Array Emitter - three receivers in turn");
      label(25, 6, -40, "Beam Receivers");
      label(23, 3, -6, "Orbital Receiver - space dimensions only");

      label(6, 3, -1, "Radioisotope Generator");
      label(8, 3, -1, "Betavoltaic Cell");
      label(10, 3, -1, "Hydrogen Fuel Cell");
      label(13, 3, -1, "Battery Cells - basic, advanced, elite");
   }

   // --- tour ----------------------------------------------------------------------------

   private void stop(double dx, double dy, double dz, float yaw, float pitch) {
      tour.add(new TourStop(dx, dy, dz, yaw, pitch, "command.neropower.gallery.tour." + (tour.size() + 1)));
   }

   private void tour() {
      stop(0.5, 1, 1.5, 180, 0);   // grey walk: arrive
      stop(-3.5, 3, -11.5, 90, -5);   // Unit 1 reactor
      stop(-10.5, 2, 0.5, 180, 0);   // Unit 1 turbine
      stop(-13.5, 8, -2.5, 180, 30);   // condenser, from above
      stop(-3.5, 3, -4.5, 90, 0);   // generator breaker and battery bank
      stop(-4.5, 3, -23.5, 90, 0);   // Unit 2
      stop(-12.5, 4, -33.5, 180, 25);   // spent fuel rack
      stop(-5.5, 2, -35.5, 180, 10);   // vitrifier
      stop(6.5, 2, -33.5, 180, 0);   // dry casks
      stop(11.5, 6, -4.5, 180, 40);   // Storage Ring, from above
      stop(14.5, 2, -10.5, -90, 0);   // surge bank and momentum wheel
      stop(9.5, 2, -16.5, 180, 0);   // breaker wall
      stop(9.5, 3, -23.5, 180, 5);   // test bench
      stop(19.5, 5, -1.5, -120, -5);   // beam yard
      stop(19.5, 5, -33.5, -90, -5);   // beam yard, south end
      stop(4.5, 9, 3.5, 150, 20);   // overview
   }
}
