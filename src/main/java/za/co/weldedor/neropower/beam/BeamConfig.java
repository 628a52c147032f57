/*
 * Declares the beam and phased-array options in the shared NeroPower config schema and exposes
 * each through a static getter that reads the current value on every call. Most getters return the
 * stored value as it is. The check interval is floored at 1, and the splitter-link and
 * array-target counts are also capped by their block entities' row counts. The lens-loss option is
 * text, parsed by SplitMath and cached together with the text it came from.
 */
package za.co.weldedor.neropower.beam;

import java.util.Objects;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/** Beam tunables. Splitter links and array targets are capped at 8, the rows they keep and save. */
public final class BeamConfig {
    private static final ConfigValue<Integer> MAX_HOPS = NeroPowerConfig.schema()
            .intRange("beamMaxHops", 8, 1, 64, true, "most endpoints one beam may pass through (relays, splitters)");
    private static final ConfigValue<Integer> DAMAGE = NeroPowerConfig.schema()
            .intRange("beamDamage", 4, 0, 100, true, "damage a beam deals to living things standing in it; 0 = off");
    private static final ConfigValue<Integer> CHECK_INTERVAL = NeroPowerConfig.schema()
            .intRange("beamCheckIntervalTicks", 20, 1, 1200, true, "ticks between beam passes");
    private static final ConfigValue<Integer> RANGE = NeroPowerConfig.schema()
            .intRange("beamRange", 128, 4, 1024, true, "longest beam link, in blocks (transmitters, relays, splitters)");
    private static final ConfigValue<Integer> LOSS = NeroPowerConfig.schema()
            .intRange("beamLossPermillePerBlock", 1, 0, 1000, true, "energy lost per block of beam, per 1000");
    /**
     * The upper bound of 8 matches the class's row cap, and beamSplitterMaxLinks applies the row
     * count again at read time.
     */
    private static final ConfigValue<Integer> SPLITTER_MAX_LINKS = NeroPowerConfig.schema()
            .intRange("beamSplitterMaxLinks", 4, 1, 8, true, "links one Beam Splitter may hold");
    private static final ConfigValue<String> LENS_LOSS = NeroPowerConfig.schema()
            .string("beamSplitterLensLoss", SplitMath.DEFAULT_LENS_LOSS, true, "Beam Splitter loss per lens, per 1000");
    private static final ConfigValue<Integer> ARRAY_MAX_TARGETS = NeroPowerConfig.schema()
            .intRange("phasedArrayMaxTargets", 8, 1, 8, true, "targets one Phased Array Emitter may hold");
    private static final ConfigValue<Integer> ARRAY_RANGE = NeroPowerConfig.schema()
            .intRange("phasedArrayRange", 64, 4, 1024, true, "longest Phased Array Emitter link, in blocks");
    private static final ConfigValue<Integer> ARRAY_LOSS = NeroPowerConfig.schema()
            .intRange("phasedArrayLossPermillePerBlock", 2, 0, 1000, true, "Phased Array energy lost per block, per 1000");
    private static final ConfigValue<Integer> ARRAY_PER_PASS = NeroPowerConfig.schema()
            .intRange("phasedArrayTransferPerPass", 8000, 1, 1_000_000, true, "NE a Phased Array Emitter sends its target per pass");

    /**
     * The spec text the cached lens-loss array was parsed from. Both cache fields are read and
     * written only inside the synchronized getter, so they change together under the class lock.
     */
    private static String lensSpec;
    private static int[] lensLoss;

    private BeamConfig() {}

    /** Loads this class so its config values are registered. */
    public static void init() {}

    public static int beamMaxHops() { return MAX_HOPS.get(); }
    /**
     * The integer option is widened to double for callers. A value of 0 gives 0.0, which the
     * option text describes as off.
     */
    public static double beamDamage() { return DAMAGE.get(); }
    /**
     * Floored at 1 so the interval stays positive. For example, BeamEndpointBlockEntity multiplies
     * it by 2 to judge whether a beam arrived recently.
     */
    public static int beamCheckIntervalTicks() { return Math.max(1, CHECK_INTERVAL.get()); }
    public static int beamRange() { return RANGE.get(); }
    public static int beamLossPermillePerBlock() { return LOSS.get(); }
    /**
     * Takes the smaller of the configured links and the splitter's rows. For example, a configured
     * 4 gives 4.
     */
    public static int beamSplitterMaxLinks() { return Math.min(BeamSplitterBlockEntity.ROWS, SPLITTER_MAX_LINKS.get()); }
    public static int phasedArrayMaxTargets() { return Math.min(PhasedArrayEmitterBlockEntity.ROWS, ARRAY_MAX_TARGETS.get()); }
    public static int phasedArrayRange() { return ARRAY_RANGE.get(); }
    public static int phasedArrayLossPermillePerBlock() { return ARRAY_LOSS.get(); }
    public static int phasedArrayTransferPerPass() { return ARRAY_PER_PASS.get(); }

    /** Loss per lens, indexed by {@link SplitMath.Lens#ordinal()}; parsed again only when the option changes. */
    public static synchronized int[] beamSplitterLensLoss() {
        String spec = LENS_LOSS.get();
        // The null check covers the first call. Otherwise the string is reparsed only when its
        // text differs from the cached spec.
        if (lensLoss == null || !Objects.equals(spec, lensSpec)) {
            lensLoss = SplitMath.parseLensLoss(spec);
            lensSpec = spec;
        }
        // Returns the cached array itself, so every caller shares the same instance until the
        // option text changes.
        return lensLoss;
    }
}
