package za.co.weldedor.neropower.fission;

import za.co.weldedor.neropower.data.SaveKeys;

/**
 * Plain-data view of the fission core's save keys, with their defaults and clamps.
 */
public record FissionCoreSave(
    int shellSize,
    int rodCount,
    /** Burnup accumulator; clamped to be non-negative on read. */
    long burnupAccumulator,
    int poison,
    boolean stalled,
    /** Clamped to 0..1200 on read. */
    int scramTicks
) {
    public static FissionCoreSave read(SaveKeys.Reader in) {
        return new FissionCoreSave(
            in.getInt("ShellSize", 0),
            in.getInt("RodCount", 0),
            Math.max(0L, in.getLong("BurnupAcc", 0L)),
            in.getInt("Poison", 0),
            in.getBoolean("Stalled", false),
            Math.max(0, Math.min(1200, in.getInt("ScramTicks", 0)))
        );
    }

    public void write(SaveKeys.Writer out) {
        out.putInt("ShellSize", shellSize);
        out.putInt("RodCount", rodCount);
        out.putLong("BurnupAcc", burnupAccumulator);
        out.putInt("Poison", poison);
        out.putBoolean("Stalled", stalled);
        out.putInt("ScramTicks", scramTicks);
    }
}
