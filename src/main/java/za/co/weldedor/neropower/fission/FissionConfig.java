/*
 * Declares the fission reactor's tunables on the shared NeroPowerConfig schema in a static
 * initializer, so they exist as soon as the class loads; init() is an empty hook whose call forces
 * that load. Each getter reads the option's current value. The burnup curve is also kept parsed
 * and is parsed again only when its text changes.
 */
package za.co.weldedor.neropower.fission;

import java.util.Objects;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/**
 * Fission reactor settings, registered into {@link NeroPowerConfig} during static init.
 */
public final class FissionConfig {
    private FissionConfig() {}

    private static final ConfigValue<Integer> PORT_TANK_MB;
    private static final ConfigValue<String> BURNUP_CURVE;
    private static final ConfigValue<Integer> NE_PER_ROD;
    private static final ConfigValue<Integer> HEAT_PER_ROD;
    private static final ConfigValue<Integer> STEAM_PER_HEAT;
    private static final ConfigValue<Integer> HEAT_CAPACITY;
    private static final ConfigValue<Integer> SCRAM_TICKS;
    private static final ConfigValue<Integer> BREED_TICKS;
    /**
     * Cache for burnupCurveValues: the spec last parsed and its parsed array, read and written
     * only inside that synchronized method.
     */
    private static String curveSpec;
    private static int[] curve;

    static {
        var schema = NeroPowerConfig.schema();
        PORT_TANK_MB = schema.intRange("fissionSteamPortTankMb", 16000, 1000, 256000, true,
                "size (mB) of each of a Reactor Steam Port's two tanks (coolant in, steam out)");
        // The default has six values, so a rod's first slice of burnup runs at full heat and its
        // last slice at 650 permille.
        BURNUP_CURVE = schema.string("fissionBurnupCurve", "1000,1000,950,900,800,650", true,
                "heat output (permille) over a fuel rod's life, one value per equal slice of its burnup");
        NE_PER_ROD = schema.intRange("fissionNePerRod", 30_000_000, 1000, 1_000_000_000, true,
                "NE one fuel rod yields over its whole life in direct mode");
        HEAT_PER_ROD = schema.intRange("fissionHeatPerRodPerTick", 40, 1, 10000, true,
                "heat one fresh fuel rod makes per tick with no control rods or moderators");
        STEAM_PER_HEAT = schema.intRange("fissionSteamPerHeat", 2, 1, 100, true,
                "mB of water boiled into steam per unit of reactor heat in steam mode");
        HEAT_CAPACITY = schema.intRange("fissionCoreHeatCapacity", 20000, 1000, 10_000_000, true,
                "heat the Fission Core holds before it fails; the failure ladder reads it as a share");
        // The upper bound of 1200 matches the cap that the core's requestScram applies again.
        SCRAM_TICKS = schema.intRange("fissionScramTicks", 1200, 20, 1200, true,
                "ticks a SCRAM keeps the control rods down");
        BREED_TICKS = schema.intRange("fissionBreedTicksPerPellet", 1200, 20, 72000, true,
                "ticks one breeder blanket needs to kindle a pallurite pellet");
    }

    /**
     * Empty on purpose: calling it is what runs the static block above.
     */
    public static void init() {}

    public static int steamPortTankMb() {
        return PORT_TANK_MB.get();
    }

    public static String burnupCurve() {
        return BURNUP_CURVE.get();
    }

    /** The burnup curve, parsed; parsed again only when the option changes. Callers must not modify it. */
    public static synchronized int[] burnupCurveValues() {
        String spec = BURNUP_CURVE.get();
        // A null curve means nothing has been parsed yet; Objects.equals also copes with a null
        // spec.
        if (curve == null || !Objects.equals(spec, curveSpec)) {
            curve = FissionMath.parseCurve(spec);
            curveSpec = spec;
        }
        // Every caller gets the same array, and a reparse replaces it rather than changing it.
        return curve;
    }

    public static int nePerRod() {
        return NE_PER_ROD.get();
    }

    public static int heatPerRodPerTick() {
        return HEAT_PER_ROD.get();
    }

    public static int steamPerHeat() {
        return STEAM_PER_HEAT.get();
    }

    public static int heatCapacity() {
        return HEAT_CAPACITY.get();
    }

    public static int scramTicks() {
        return SCRAM_TICKS.get();
    }

    public static int breedTicksPerPellet() {
        return BREED_TICKS.get();
    }
}
