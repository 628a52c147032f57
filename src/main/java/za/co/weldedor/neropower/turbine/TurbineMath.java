package za.co.weldedor.neropower.turbine;

/**
 * Pure, deterministic integer model of the turbine: rotor, exhaust handling,
 * speed and output, with no dependence on world state.
 */
public final class TurbineMath {

    private TurbineMath() {
    }

    /** The per-mille base for efficiency and pressure factors. 1000 = unity. */
    public static final int PERMILLE = 1000;

    /** The speed full output is quoted at. */
    public static final int RATED_RPM = 1800;

    /** Upper bound of any planned target speed. */
    public static final int MAX_TARGET_RPM = 2400;

    /** Below this speed a fault can be reset. */
    public static final int RESET_BELOW_RPM = 600;

    /** The speed readout is quantised to this many RPM per bucket. */
    public static final int RPM_PER_BUCKET = 100;
    /**
     * 24 buckets of 100 RPM reach MAX_TARGET_RPM, the highest speed a plan can set.
     */
    public static final int MAX_RPM_BUCKET = 24;

    /** Default atmosphere multipliers, as {@code NAME=permille} entries. */
    public static final String DEFAULT_ATMOSPHERE_FACTORS =
            "EARTHLIKE=1000,NITROGEN_OXYGEN=1000,NITROGEN_METHANE=1100,THIN_CO2=900,SULFUROUS=600,VACUUM=0";
    /**
     * This is unity, so an atmosphere missing from the table leaves the air rate unscaled.
     */
    public static final int UNKNOWN_ATMOSPHERE_FACTOR = 1000;
    public static final int MAX_ATMOSPHERE_FACTOR = 2000;

    /** Where the exhaust went this tick ({@link Condense#sink}). */
    public static final int SINK_AIR = 0;
    public static final int SINK_RADIATOR = 1;
    public static final int SINK_CRYO = 2;
    public static final int SINK_NONE = 3;

    /**
     * The rotor built from its vanes: total flow capacity and the
     * flow-weighted average efficiency.
     */
    public record Rotor(int flowCap, int effPermille, long ceiling) {

        public static final Rotor NONE = new Rotor(0, 0, 0L);

        /**
         * vaneEffs must be at least as long as vaneFlows. Flows below zero count as zero and
         * efficiencies are clamped to 0..1000, so one bad vane cannot drag the average negative.
         */
        public static Rotor of(int[] vaneFlows, int[] vaneEffs, long ceiling) {
            long flow = 0;
            long weightedEff = 0;
            for (int i = 0; i < vaneFlows.length; i++) {
                int f = Math.max(0, vaneFlows[i]);
                flow += f;
                weightedEff += (long) f * Math.max(0, Math.min(PERMILLE, vaneEffs[i]));
            }
            // Flow-weighted mean: vanes of 100 and 300 flow at 800 and 400 give (80000 + 120000) /
            // 400 = 500. No flow gives 0 rather than dividing by zero.
            int eff = flow <= 0 ? 0 : (int) (weightedEff / flow);
            // The sum is kept in a long and capped at Integer.MAX_VALUE before narrowing.
            return new Rotor((int) Math.min(Integer.MAX_VALUE, flow), eff, Math.max(0L, ceiling));
        }

        /** True once the rotor can convert steam into anything. */
        public boolean runnable() {
            return flowCap > 0 && effPermille > 0 && ceiling > 0L;
        }
    }

    /**
     * One tick's answer.
     *
     * @param steamPassed   steam the rotor swallowed
     * @param steamUsed     the part of it spent on energy (the governed flow)
     * @param condensed     exhaust sent to the condenser
     * @param vented        exhaust vented
     * @param exhaustPermille  exhaust factor, per mille
     * @param potential     the energy that flow is worth
     * @param extracted     what the sink had room to take
     * @param targetRpm     where this build would settle
     */
    public record Plan(long steamPassed, long steamUsed, long condensed, long vented,
                       int exhaustPermille, long potential, long extracted, int targetRpm) {

        public static final Plan IDLE = new Plan(0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Plans one tick.
     *
     * @param rotor        the rotor
     * @param steamMb      steam available
     * @param exhaustRoom  room for condensed exhaust, in mB
     * @param ventEnabled  whether the rest of the exhaust can be vented
     * @param ventPermille vent efficiency
     * @param nePerMb      NE per mB
     * @param bufferRoom   room in the energy buffer
     * @param governor     whether governed admission is on
     * @param tripped      the overspeed trip latch
     */
    public static Plan plan(Rotor rotor, long steamMb, long exhaustRoom, boolean ventEnabled, int ventPermille,
                            int nePerMb, long bufferRoom, boolean governor, boolean tripped) {
        // Only flow is checked here. A rotor with flow but no efficiency or ceiling still passes
        // and routes steam; it just yields no energy.
        if (tripped || rotor.flowCap() <= 0) {
            return Plan.IDLE;
        }

        // 1. the steam the rotor can take this tick.
        long passed = Math.max(0L, Math.min(steamMb, rotor.flowCap()));

        // 2. the exhaust: condensed first, the rest only if it can be vented.
        //    Steam that can go nowhere does not pass.
        long condensed = Math.min(passed, Math.max(0L, exhaustRoom));
        // Without venting, steam the condenser cannot take stays out. 100 mB passing with 30 room
        // and no vent leaves 30.
        long vented = ventEnabled ? passed - condensed : 0L;
        passed = condensed + vented;

        // 3. the exhaust factor, blended from condensed and vented shares.
        int exhaustPermille = exhaustPermille(condensed, vented, ventPermille);

        // 4. what the energy side can take this tick.
        long energySink = Math.max(0L, Math.min(rotor.ceiling(), bufferRoom));

        long used = passed;
        if (governor) {
            // Use only as much steam as the sink can absorb.
            long denom = (long) Math.max(0, nePerMb) * rotor.effPermille() * exhaustPermille;
            // This inverts potential(). Sink 500, 10 NE/mB, eff 800 and exhaust 1000 give 500e6 /
            // 8e6 = 62 mB, worth 496 NE, never more than the sink. A zero factor uses no steam,
            // while passed still flows through.
            used = denom <= 0L ? 0L : Math.min(passed, energySink * 1_000_000L / denom);
        }

        // 5. the energy this flow carries.
        long potential = potential(used, nePerMb, rotor.effPermille(), exhaustPermille);
        long extracted = Math.min(potential, energySink);

        // 6. where the speed settles. Ungoverned, energy the sink refuses
        //    drives the target up toward MAX_TARGET_RPM.
        int target;
        if (governor) {
            // Governed, speed follows the steam passed, not the throttled steam used, so full flow
            // holds rated speed however little of it is converted.
            target = (int) (((long) RATED_RPM * passed) / rotor.flowCap());
        } else {
            target = (int) (((long) RATED_RPM * used) / rotor.flowCap());
            if (extracted < potential) {
                // Refused energy scales speed by potential over extracted: 200 against 100 gives
                // 3600, capped to 2400. When nothing is extracted, it divides by 1.
                long runAway = ((long) RATED_RPM * potential) / Math.max(1L, extracted);
                target = (int) Math.max(target, Math.min((long) MAX_TARGET_RPM, runAway));
            }
        }

        // The final clamp keeps the target within 0..MAX_TARGET_RPM whichever branch set it.
        return new Plan(passed, used, condensed, vented, exhaustPermille,
                potential, extracted, Math.max(0, Math.min(MAX_TARGET_RPM, target)));
    }

    /** The flow-weighted exhaust factor, per mille: condensed exhaust counts at
     *  full value, vented exhaust at the vent efficiency. 0 when nothing flows. */
    public static int exhaustPermille(long condensed, long vented, int ventPermille) {
        long total = condensed + vented;
        if (total <= 0) {
            return 0;
        }
        int vent = Math.max(0, Math.min(PERMILLE, ventPermille));
        // Condensed 60 and vented 40 at a vent efficiency of 500 give (60000 + 20000) / 100 = 800.
        return (int) ((condensed * PERMILLE + vented * (long) vent) / total);
    }

    /** Energy a flow carries: mB x NE/mB x eff x exhaust factor, with the two
     *  permille factors divided out once at the end. */
    public static long potential(long mb, int nePerMb, int effPermille, int exhaustPermille) {
        if (mb <= 0) {
            return 0;
        }
        // All factors multiply before the single division, so rounding happens once. 100 mB at 10
        // NE/mB, 800 and 900 gives 720.
        return mb * Math.max(0, nePerMb) * Math.max(0, effPermille) * Math.max(0, exhaustPermille) / 1_000_000L;
    }

    /** Steps a speed toward its target by at most {@code up} or {@code down}. */
    public static int stepRpm(int rpm, int target, int up, int down) {
        if (target > rpm) {
            // A step of at least 1 keeps a zero rate moving, and the min and max stop it
            // overshooting the target.
            return Math.min(target, rpm + Math.max(1, up));
        }
        if (target < rpm) {
            return Math.max(target, rpm - Math.max(1, down));
        }
        return rpm;
    }

    /** Output for the extracted energy, scaled down below rated speed and by
     *  the failure factor. */
    public static long output(long extracted, int rpm, int failurePermille) {
        if (extracted <= 0 || rpm <= 0) {
            return 0L;
        }
        long speed = Math.min(rpm, RATED_RPM);
        // There is no bonus above rated speed. 1000 extracted at 900 RPM gives 500, and a failure
        // factor of 800 leaves 400.
        long speedOut = extracted * speed / RATED_RPM;
        return speedOut * Math.max(0, Math.min(PERMILLE, failurePermille)) / PERMILLE;
    }

    /**
     * How far over rated speed the shaft is running, from 0 at rated speed to
     * 1000 at the trip point and beyond.
     */
    public static int overspeedPermille(int rpm, int tripRpm) {
        // A trip point at or below rated speed divides by 1. Trip 2200 at 2000 RPM gives 1000 *
        // 200 / 400 = 500; below rated speed it clamps to 0.
        int trip = Math.max(1, tripRpm - RATED_RPM);
        long over = 1000L * (rpm - RATED_RPM) / trip;
        return (int) Math.max(0L, Math.min(1000L, over));
    }

    /** Quantises RPM into buckets of {@link #RPM_PER_BUCKET}. */
    public static int rpmBucket(int rpm) {
        // 2450 RPM is bucket 24; anything faster stays there, and negatives give 0.
        return Math.max(0, Math.min(MAX_RPM_BUCKET, rpm / RPM_PER_BUCKET));
    }

    /** Reset is allowed only below {@link #RESET_BELOW_RPM}. */
    public static boolean canReset(int rpm) {
        return rpm < RESET_BELOW_RPM;
    }

    /**
     * Looks up an atmosphere's factor in a {@code NAME=permille} table. Entries
     * without a name are skipped; a matching entry with a bad number, or no
     * match at all, gives {@link #UNKNOWN_ATMOSPHERE_FACTOR}.
     */
    public static int atmosphereFactor(String table, String atmosphereName) {
        if (table == null || atmosphereName == null) {
            return UNKNOWN_ATMOSPHERE_FACTOR;
        }
        for (String entry : table.split(",")) {
            int eq = entry.indexOf('=');
            // Entries with no '=' or nothing before it are skipped. Names are trimmed and matched
            // without case, and the first match wins even when its number is bad.
            if (eq <= 0) {
                continue;
            }
            if (!entry.substring(0, eq).trim().equalsIgnoreCase(atmosphereName)) {
                continue;
            }
            try {
                int value = Integer.parseInt(entry.substring(eq + 1).trim());
                return Math.max(0, Math.min(MAX_ATMOSPHERE_FACTOR, value));
            } catch (NumberFormatException ignored) {
                return UNKNOWN_ATMOSPHERE_FACTOR;
            }
        }
        return UNKNOWN_ATMOSPHERE_FACTOR;
    }

    /** Quantises condensed flow into buckets 0..4 relative to the base rate. */
    public static int rateBucket(long condensed, int baseMbPerTick) {
        if (condensed <= 0L) {
            return 0;
        }
        long base = Math.max(1, baseMbPerTick);
        // Ceiling division, so any positive flow reaches at least bucket 1. Base 100 with 30 mB
        // gives (120 + 99) / 100 = 2; the base rate or more gives 4.
        return (int) Math.max(1L, Math.min(4L, (condensed * 4L + base - 1L) / base));
    }

    /**
     * Routes the exhaust to the heat sinks in order air, radiator, cryo, and
     * reports what was condensed, the cryo spent and the main sink.
     */
    public static Condense condense(long exhaust, long waterRoom, long airRate, long radiatorRate,
                                    long cryoRemaining, int mbPerCryo) {
        long air = Math.max(0L, airRate);
        long radiator = Math.max(0L, radiatorRate);
        long cryo = Math.max(0L, cryoRemaining);
        int cryoPerUnit = Math.max(1, mbPerCryo);
        // SINK_NONE is reported only when no sink has any capacity at all.
        if (air == 0 && radiator == 0 && cryo == 0) {
            return new Condense(0L, 0L, SINK_NONE);
        }
        // Never condense more than the water output has room for.
        long want = Math.max(0L, Math.min(exhaust, waterRoom));

        long viaAir = Math.min(want, air);
        want -= viaAir;
        long viaRad = Math.min(want, radiator);
        want -= viaRad;
        // Cryo capacity is units times mB per unit. 3 units at 50 with 120 wanted condense 120 and
        // spend 3, since 2.4 rounds up.
        long viaCryo = Math.min(want, cryo * (long) cryoPerUnit);

        // Round up: a partial unit of cryo still costs a whole one.
        long cryoUsed = (viaCryo + cryoPerUnit - 1) / cryoPerUnit;

        int sink;
        // When nothing is condensed, e.g. no exhaust or no water room, the first sink with
        // capacity is still named. Otherwise the largest share names the sink, with ties going to
        // air, then radiator.
        if (viaAir + viaRad + viaCryo == 0) {
            // Nothing condensed: report the first sink that is available.
            sink = air > 0 ? SINK_AIR : radiator > 0 ? SINK_RADIATOR : SINK_CRYO;
        } else if (viaAir >= viaRad && viaAir >= viaCryo) {
            sink = SINK_AIR;
        } else if (viaRad >= viaCryo) {
            sink = SINK_RADIATOR;
        } else {
            sink = SINK_CRYO;
        }
        return new Condense(viaAir + viaRad + viaCryo, cryoUsed, sink);
    }

    /** The air-cooling rate: the base rate scaled by the atmosphere factor,
     *  clamped to 0..2000 per mille. */
    public static long airRate(int baseMbPerTick, int atmospherePermille) {
        // Base 40 mB/tick under an 1100 factor gives 44. The factor is capped at 2000, twice the
        // base.
        return (long) Math.max(0, baseMbPerTick) * Math.max(0, Math.min(MAX_ATMOSPHERE_FACTOR, atmospherePermille)) / PERMILLE;
    }

    /**
     * What happened to the exhaust this tick.
     *
     * @param condensed exhaust condensed
     * @param cryoUsed  cryo units spent
     * @param sink      {@link #SINK_AIR}, {@link #SINK_RADIATOR},
     *                  {@link #SINK_CRYO} or {@link #SINK_NONE}
     */
    public record Condense(long condensed, long cryoUsed, int sink) {
    }
}
