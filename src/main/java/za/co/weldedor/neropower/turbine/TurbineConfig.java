package za.co.weldedor.neropower.turbine;

import java.util.Locale;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.fission.FissionConfig;
import za.co.weldedor.neropower.fission.FissionMath;

/**
 * Turbine and steam-loop settings, registered into {@link NeroPowerConfig} during static
 * init. The steam yield is capped at the line the fission fuel can power (see
 * {@link #nePerSteamMb()}).
 */
public final class TurbineConfig {
    /**
     * Holds only static config values and accessors, so it is never instantiated.
     */
    private TurbineConfig() {}

    /** What an overspeed failure does. */
    public enum FailureMode {
        /** Trip: close the inlets and let the rotor coast. */
        TRIP,
        /** Trip, and the vane sets are destroyed. */
        SHED_VANES,
        /** Trip, and the shroud bursts. */
        BLAST;

        /** Parse a config string; unknowns fall back to {@link #TRIP}. */
        public static FailureMode parse(String raw) {
            // A missing value counts as unknown and falls back to TRIP like any other.
            if (raw == null) return TRIP;
            // Trimming and Locale.ROOT lower-casing let " Blast " or "SHED_VANES" parse the same
            // under any default locale.
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                // "shed_blades" is the spelling the turbineFailureAction description offers, and
                // it maps to the same mode as "shed_vanes".
                case "shed_vanes", "shed_blades" -> SHED_VANES;
                case "blast" -> BLAST;
                default -> TRIP;
            };
        }
    }

    private static final ConfigValue<Integer> NE_PER_STEAM_MB;
    private static final ConfigValue<Integer> VANE_FLOW_STEEL;
    private static final ConfigValue<Integer> VANE_FLOW_CINDERSTEEL;
    private static final ConfigValue<Integer> VANE_FLOW_SUPERCONDUCTING;
    private static final ConfigValue<Integer> VANE_EFF_STEEL;
    private static final ConfigValue<Integer> VANE_EFF_CINDERSTEEL;
    private static final ConfigValue<Integer> VANE_EFF_SUPERCONDUCTING;
    private static final ConfigValue<Integer> STATOR_CEILING_TIER1;
    private static final ConfigValue<Integer> STATOR_CEILING_TIER2;
    private static final ConfigValue<Integer> STATOR_CEILING_TIER3;
    private static final ConfigValue<Integer> SPIN_UP;
    private static final ConfigValue<Integer> COAST_DOWN;
    private static final ConfigValue<Integer> TRIP_RPM;
    private static final ConfigValue<String> FAILURE_ACTION;
    private static final ConfigValue<Integer> VENT_EFFICIENCY;
    private static final ConfigValue<Integer> PORT_TANK_MB;
    private static final ConfigValue<Integer> PORT_TRANSFER_INTERVAL;
    private static final ConfigValue<Integer> CONDENSER_MB_PER_TICK;
    private static final ConfigValue<String> CONDENSER_ATMOSPHERE_FACTORS;
    private static final ConfigValue<Integer> CONDENSER_RADIATOR_MB;
    private static final ConfigValue<Integer> CONDENSER_STEAM_PER_CRYO;
    private static final ConfigValue<Integer> CONDENSER_TANK_MB;

    static {
        // Every field is final and assigned here, so the values are registered once, when the
        // class is first initialized.
        var schema = NeroPowerConfig.schema();
        // Steam mB -> NE; clamped at the use site by nePerSteamMb().
        NE_PER_STEAM_MB = schema.intRange(
                "turbineNePerSteamMb",
                8,
                1,
                100,
                true,
                "NE one mB of steam yields at rated speed, 1000 permille vane efficiency and a condensed exhaust");
        // Steam one vane slice passes per tick, by blade tier.
        VANE_FLOW_STEEL = schema.intRange(
                "turbineVaneFlowSteel",
                40,
                1,
                10000,
                true,
                "mB/t of steam one steel vane slice passes");
        VANE_FLOW_CINDERSTEEL = schema.intRange(
                "turbineVaneFlowCindersteel",
                70,
                1,
                10000,
                true,
                "mB/t of steam one cindersteel vane slice passes");
        VANE_FLOW_SUPERCONDUCTING = schema.intRange(
                "turbineVaneFlowSuperconducting",
                110,
                1,
                10000,
                true,
                "mB/t of steam one superconducting vane slice passes");
        // Vane efficiency, permille, by blade tier.
        VANE_EFF_STEEL = schema.intRange(
                "turbineVaneEffSteel", 550, 1, 1000, true, "steel vane efficiency (permille)");
        VANE_EFF_CINDERSTEEL = schema.intRange(
                "turbineVaneEffCindersteel", 650, 1, 1000, true, "cindersteel vane efficiency (permille)");
        VANE_EFF_SUPERCONDUCTING = schema.intRange(
                "turbineVaneEffSuperconducting",
                750,
                1,
                1000,
                true,
                "superconducting vane efficiency (permille)");
        // NE/t one wound Turbine Stator can convert, by winding tier.
        STATOR_CEILING_TIER1 = schema.intRange(
                "turbineStatorCeilingTier1",
                15,
                1,
                100000,
                true,
                "NE/t one tier 1 wound Turbine Stator can convert (8 per stator slice)");
        STATOR_CEILING_TIER2 = schema.intRange(
                "turbineStatorCeilingTier2", 40, 1, 100000, true, "NE/t one tier 2 wound Turbine Stator can convert");
        STATOR_CEILING_TIER3 = schema.intRange(
                "turbineStatorCeilingTier3", 100, 1, 100000, true, "NE/t one tier 3 wound Turbine Stator can convert");
        // Rotor inertia: rpm per tick the rotor gains or loses.
        SPIN_UP = schema.intRange(
                "turbineSpinUpRpmPerTick", 3, 1, 100, true, "rpm the rotor gains per tick at most (3 = 0 to 1800 in 30 s)");
        COAST_DOWN = schema.intRange(
                "turbineCoastDownRpmPerTick",
                1,
                1,
                100,
                true,
                "rpm the rotor loses per tick at most (1 = 1800 to 0 in 90 s)");
        // Overspeed threshold for the failure ladder.
        TRIP_RPM = schema.intRange(
                "turbineTripRpm",
                2100,
                1900,
                3000,
                true,
                "rpm at which overspeed stress reaches 1000 permille on the failure ladder (rated speed is 1800)");
        // What the overspeed failure does; parsed by FailureMode.parse.
        FAILURE_ACTION = schema.string(
                "turbineFailureAction",
                "trip",
                true,
                "what an overspeed FAILURE does: trip (inlets close, rotor coasts), shed_blades (trip and the vane sets are destroyed) or blast (trip and the shroud bursts); with overloadEnabled=false always trip");
        // Share of the yield kept when exhaust is vented instead of condensed.
        VENT_EFFICIENCY = schema.intRange(
                "turbineVentEfficiencyPermille",
                600,
                0,
                1000,
                true,
                "share of the yield kept for exhaust vented to the air through a vent port instead of a condenser");
        // The Turbine Steam Port's tank size.
        PORT_TANK_MB = schema.intRange(
                "turbineSteamPortTankMb", 16000, 1000, 256000, true, "tank size (mB) of a Turbine Steam Port");
        // Ticks between the pipe-less port/condenser exchanges, clamped to [1, 200].
        PORT_TRANSFER_INTERVAL = schema.intRange(
                "portTransferInterval",
                10,
                PortTransfer.MIN_INTERVAL,
                PortTransfer.MAX_INTERVAL,
                true,
                "ticks between the pipe-less fluid exchanges of Reactor Steam Ports, Turbine Steam Ports and Steam Condensers with the blocks they touch (never per tick)");
        // Air-cooled condensation rate at atmosphere factor 1000.
        CONDENSER_MB_PER_TICK = schema.intRange(
                "condenserMbPerTick",
                200,
                1,
                100000,
                true,
                "mB/t of exhaust steam an air-cooled Steam Condenser condenses at atmosphere factor 1000");
        // Per-atmosphere cooling factors, "KEY=permille,...".
        CONDENSER_ATMOSPHERE_FACTORS = schema.string(
                "condenserAtmosphereFactors",
                TurbineMath.DEFAULT_ATMOSPHERE_FACTORS,
                true,
                "air-cooling factor (permille, 0-2000) by the air NeroTech reports at the condenser; unknown = 1000");
        // Extra condensation per face-adjacent radiator.
        CONDENSER_RADIATOR_MB = schema.intRange(
                "condenserRadiatorMbPerTick",
                30,
                0,
                10000,
                true,
                "mB/t each face-adjacent NeroTech Radiator adds to a Steam Condenser (works in vacuum)");
        // Steam condensed per mB of cryo coolant.
        CONDENSER_STEAM_PER_CRYO = schema.intRange(
                "condenserSteamPerCryoMb",
                20,
                1,
                1000,
                true,
                "mB of exhaust steam one mB of cryo coolant condenses (works in vacuum)");
        // Size of each condenser tank.
        CONDENSER_TANK_MB = schema.intRange(
                "condenserTankMb",
                16000,
                1000,
                256000,
                true,
                "size (mB) of each of a Steam Condenser's three tanks (exhaust in, water out, cryo coolant)");
    }

    /**
     * Empty on purpose: calling it forces class initialization, which runs the static block and
     * registers every value.
     */
    public static void init() {}

    /** Steam mB -> NE for one consumed millibucket, clamped to what the fission fuel can power. */
    public static int nePerSteamMb() {
        // The configured value is read on every call, so a config change applies at once; only the
        // fission-derived cap is cached.
        int configured = NE_PER_STEAM_MB.get();
        // The cap is cached and only recomputed when one of its inputs changes.
        String curve = FissionConfig.burnupCurve();
        int nePerRod = FissionConfig.nePerRod();
        int heatPerRod = FissionConfig.heatPerRodPerTick();
        int steamPerHeat = FissionConfig.steamPerHeat();
        // The volatile field is read once into a local, so the check and the return below use the
        // same snapshot.
        CapCache cache = capCache;
        // Null on the first call. Any change to the curve, NE per rod, heat per rod or steam per
        // heat rebuilds the cap. Two threads may both rebuild it, and each returns the cap it
        // built.
        if (cache == null || !cache.matches(curve, nePerRod, heatPerRod, steamPerHeat)) {
            int cap = FissionMath.steamNePerMbCap(FissionMath.parseCurve(curve), nePerRod, heatPerRod, steamPerHeat);
            cache = new CapCache(curve, nePerRod, heatPerRod, steamPerHeat, cap);
            capCache = cache;
        }
        // The yield is the smaller of the configured value and the cap, and never below 0.
        // Configured 8 with cap 5 gives 5. Cap 12 gives 8. A negative cap gives 0.
        return Math.max(0, Math.min(configured, cache.cap()));
    }

    /** Uncapped configured value. */
    public static int configuredNePerSteamMb() {
        return NE_PER_STEAM_MB.get();
    }

    /** Snapshot of the cap keyed by every input it depends on. */
    private record CapCache(String curve, int nePerRod, int heatPerRod, int steamPerHeat, int cap) {
        boolean matches(String c, int ne, int heat, int steam) {
            return curve.equals(c) && nePerRod == ne && heatPerRod == heat && steamPerHeat == steam;
        }
    }

    /**
     * Volatile so a cache built on one thread is seen whole by others; the record's fields are
     * final, so it is never changed after publishing.
     */
    private static volatile CapCache capCache;

    /** mB/t one vane slice of this tier passes. */
    public static int vaneFlow(VaneTier tier) {
        // A switch expression over the enum without a default must name every tier, so a new tier
        // fails to compile until it gets a case here. NONE passes no steam.
        return switch (tier) {
            case NONE -> 0;
            case STEEL -> VANE_FLOW_STEEL.get();
            case CINDERSTEEL -> VANE_FLOW_CINDERSTEEL.get();
            case SUPERCONDUCTING -> VANE_FLOW_SUPERCONDUCTING.get();
        };
    }

    /** Vane efficiency of a tier, permille. */
    public static int vaneEfficiency(VaneTier tier) {
        // NONE is 0 permille, so an empty slice adds nothing. The configured tiers are limited to
        // 1 to 1000.
        return switch (tier) {
            case NONE -> 0;
            case STEEL -> VANE_EFF_STEEL.get();
            case CINDERSTEEL -> VANE_EFF_CINDERSTEEL.get();
            case SUPERCONDUCTING -> VANE_EFF_SUPERCONDUCTING.get();
        };
    }

    /** NE/t one stator of this winding tier can convert. */
    public static int statorCeiling(WindingTier tier) {
        // NONE converts nothing. The same exhaustive switch applies to new winding tiers.
        return switch (tier) {
            case NONE -> 0;
            case TIER1 -> STATOR_CEILING_TIER1.get();
            case TIER2 -> STATOR_CEILING_TIER2.get();
            case TIER3 -> STATOR_CEILING_TIER3.get();
        };
    }

    public static int spinUpRpmPerTick() {
        return SPIN_UP.get();
    }

    public static int coastDownRpmPerTick() {
        return COAST_DOWN.get();
    }

    /**
     * The allowed range starts at 1900, so the trip point always sits above the rated 1800 rpm.
     */
    public static int tripRpm() {
        return TRIP_RPM.get();
    }

    /** Parsed {@link #FAILURE_ACTION}: what an overspeed failure does. */
    public static FailureMode failureAction() {
        // The raw string is parsed on every call. Any unrecognised value acts as TRIP rather than
        // failing.
        return FailureMode.parse(FAILURE_ACTION.get());
    }

    /** Share of the yield kept when venting (permille). */
    public static int ventEfficiencyPermille() {
        // The range allows 0, which makes venting yield nothing. At 600 permille and 8 NE/mB,
        // vented steam gives 4.8 NE/mB.
        return VENT_EFFICIENCY.get();
    }

    /** Steam Port tank size in mB. */
    public static int portTankMb() {
        return PORT_TANK_MB.get();
    }

    /** The pipe-less port/condenser exchange interval in ticks, clamped. */
    public static int portTransferInterval() {
        // Clamped again on read, so callers always get an interval inside PortTransfer's bounds
        // whatever value is stored.
        return PortTransfer.clampInterval(PORT_TRANSFER_INTERVAL.get());
    }

    /** mB of exhaust one condenser condenses per tick at atmosphere factor 1000. */
    public static int condenserMbPerTick() {
        return CONDENSER_MB_PER_TICK.get();
    }

    /** The raw "KEY=permille,..." factor spec, falling back to the default when unset. */
    public static String condenserAtmosphereFactors() {
        String raw = CONDENSER_ATMOSPHERE_FACTORS.get();
        // A null value falls back to the built-in factor spec, so callers never parse null.
        return raw == null ? TurbineMath.DEFAULT_ATMOSPHERE_FACTORS : raw;
    }

    /** mB/t one face-adjacent radiator adds to a condenser. */
    public static int condenserRadiatorMbPerTick() {
        return CONDENSER_RADIATOR_MB.get();
    }

    /** mB of exhaust steam one mB of cryo coolant condenses. */
    public static int condenserSteamPerCryoMb() {
        return CONDENSER_STEAM_PER_CRYO.get();
    }

    /** Steam Condenser per-tank size in mB. */
    public static int condenserTankMb() {
        return CONDENSER_TANK_MB.get();
    }
}
