package za.co.weldedor.neropower.radiation;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.failure.TerrainPolicy;

/**
 * Radiation tunables, all in the one shared NeroPower config schema. Values
 * are read on every call.
 */
public final class RadiationConfig {
    private static final ConfigValue<String> RADIATION_MODE = NeroPowerConfig.schema()
            .string("radiationMode", "auto", true,
                    "whether radiation is simulated: on / off / auto "
                            + "(auto = on in singleplayer and LAN, off on a dedicated server). "
                            + "Off writes no contamination and freezes what exists");
    private static final ConfigValue<Integer> DECAY_PERMILLE = NeroPowerConfig.schema()
            .intRange("radiationDecayPermillePerMinute", 5, 0, 1000, true,
                    "contamination each chunk loses per minute of game time, permille of its level "
                            + "(at least 1 while above 0; 0 disables decay)");
    private static final ConfigValue<Integer> MAX_CHUNKS = NeroPowerConfig.schema()
            .intRange("radiationMaxChunksPerDimension", 4096, 64, 65536, true,
                    "hard cap on contaminated chunks per dimension; past it the lowest levels are pruned first");
    private static final ConfigValue<Integer> DECAY_BUDGET = NeroPowerConfig.schema()
            .intRange("radiationDecayBudgetPerTick", 256, 16, 4096, true,
                    "contaminated chunks a decay pass visits per tick per dimension (round-robin)");
    private static final ConfigValue<Integer> EFFECT_INTERVAL = NeroPowerConfig.schema()
            .intRange("radiationEffectIntervalTicks", 40, 20, 200, true,
                    "ticks between radiation effect passes");
    private static final ConfigValue<Integer> EFFECT_CHUNKS = NeroPowerConfig.schema()
            .intRange("radiationEffectChunksPerPass", 64, 1, 1024, true,
                    "contaminated loaded chunks one effect pass visits per dimension (round-robin)");
    private static final ConfigValue<Integer> FAILURE_BURST = NeroPowerConfig.schema()
            .intRange("radiationFailureBurst", 600, 0, 1000, true,
                    "contamination added to a failed reactor's chunk (a third of it to each of the 8 "
                            + "neighbouring chunks)");
    private static final ConfigValue<Integer> POOL_FAILURE_BURST = NeroPowerConfig.schema()
            .intRange("radiationPoolFailureBurst", 300, 0, 1000, true,
                    "contamination added to a Spent Fuel Rack's chunk when it reaches FAILURE");
    private static final ConfigValue<Integer> CASK_PER_FACE = NeroPowerConfig.schema()
            .intRange("radiationCaskPerFace", 1, 0, 100, true,
                    "contamination per unshielded face of a loaded source (dry cask with spent rods or "
                            + "residue, failed rack) per minute");
    private static final ConfigValue<Integer> DROPPED_HOT = NeroPowerConfig.schema()
            .intRange("radiationDroppedHotRod", 4, 0, 100, true,
                    "contamination per dropped hot spent fuel rod per 100 ticks");
    private static final ConfigValue<Integer> DROPPED_SPENT = NeroPowerConfig.schema()
            .intRange("radiationDroppedSpent", 1, 0, 100, true,
                    "contamination per dropped spent fuel rod or fission residue per 100 ticks");
    private static final ConfigValue<Integer> DECONTAMINANT = NeroPowerConfig.schema()
            .intRange("decontaminantStrength", 250, 1, 1000, true,
                    "contamination one Decontaminant removes from the clicked chunk");

    private RadiationConfig() {}

    /** Touch the fields so the schema registers them before the first read/sync. */
    public static void init() {}

    /** @return the configured {@code radiationMode} (raw "on"/"off"/"auto" string). */
    public static String radiationMode() { return RADIATION_MODE.get(); }

    /**
     * Whether radiation is effectively on. {@code auto} resolves by {@code dedicatedServer}
     * (off on dedicated, on in singleplayer/LAN).
     *
     * @param dedicatedServer whether the running server is a dedicated server
     * @return whether radiation simulation should run
     */
    public static boolean enabled(boolean dedicatedServer) {
        return TerrainPolicy.resolve(
                RADIATION_MODE.get(), dedicatedServer);
    }

    /** @return contamination permille decayed per minute (0 = no decay). */
    public static int decayPermillePerMinute() { return DECAY_PERMILLE.get(); }
    /** @return max contaminated chunks kept per dimension. */
    public static int maxChunksPerDimension() { return MAX_CHUNKS.get(); }
    /** @return decay-pass budget (entries) per dimension per tick. */
    public static int decayBudgetPerTick() { return DECAY_BUDGET.get(); }
    /** @return effect-pass interval in ticks. */
    public static int effectIntervalTicks() { return EFFECT_INTERVAL.get(); }
    /** @return effect-pass budget (chunks) per dimension per pass. */
    public static int effectChunksPerPass() { return EFFECT_CHUNKS.get(); }
    /** @return contamination deposited by a reactor FAILURE burst (third split over neighbours). */
    public static int failureBurst() { return FAILURE_BURST.get(); }
    /** @return contamination deposited by a Spent Fuel Rack FAILURE burst. */
    public static int poolFailureBurst() { return POOL_FAILURE_BURST.get(); }
    /** @return contamination per unshielded loaded face per minute (casks/racks). */
    public static int caskPerFace() { return CASK_PER_FACE.get(); }
    /** @return contamination per dropped hot rod per 100 ticks. */
    public static int droppedHotRod() { return DROPPED_HOT.get(); }
    /** @return contamination per dropped residue/spent item per 100 ticks. */
    public static int droppedSpent() { return DROPPED_SPENT.get(); }
    /** @return contamination one Decontaminant removes from the clicked chunk. */
    public static int decontaminantStrength() { return DECONTAMINANT.get(); }
}
