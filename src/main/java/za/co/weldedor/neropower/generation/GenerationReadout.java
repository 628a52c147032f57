package za.co.weldedor.neropower.generation;

/**
 * The readout and stall-cause codes the generation blocks sync to their screens.
 */
public final class GenerationReadout {
    /** Readout: idle. */
    public static final int REST = 0;
    /** Readout: working. */
    public static final int WORK = 1;
    /** Readout: stalled. */
    public static final int STALL = 2;
    /** No stall cause (idle or working). */
    public static final int CAUSE_NONE = 0;
    /** Stall cause: no fuel. */
    public static final int CAUSE_NO_FUEL = 2;
    /** Stall cause: the output (the water tank) is full. */
    public static final int CAUSE_OUTPUT_FULL = 7;
    /** Stall cause: the energy buffer is full. */
    public static final int CAUSE_BUFFER_FULL = 8;
    /** Stall cause: no oxygen. */
    public static final int CAUSE_NO_OXYGEN = 13;

    /** Tag keys for the server side. */
    public static final String KEY_READOUT = "NpReadout";
    public static final String KEY_STALL = "NpStall";

    private GenerationReadout() {
    }

    /** Derives the readout from the worked flag and the stall cause. */
    public static int readout(boolean worked, int cause) {
        return worked ? WORK : cause != CAUSE_NONE ? STALL : REST;
    }
}
