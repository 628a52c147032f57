package za.co.weldedor.neropower.grid;

/**
 * The grid machines' menu readout codes and stall causes.
 */
public final class GridReadout {
    /** nothing set, or at rest */
    public static final int REST = 0;

    /** working */
    public static final int WORK = 1;

    /** stalled */
    public static final int STALL = 2;

    /** throttling under its own heat */
    public static final int HOT = 3;

    /** tripped */
    public static final int TRIP = 4;

    /** failed */
    public static final int FAIL = 5;

    // stall causes
    public static final int CAUSE_NONE = 0;
    /** no power available */
    public static final int CAUSE_NO_POWER = 9;
    /** no lens */
    public static final int CAUSE_NO_LENS = 10;
    /** no link */
    public static final int CAUSE_NO_LINK = 11;
    /** the beam is blocked */
    public static final int CAUSE_BEAM_BLOCKED = 12;
    /** nothing to do */
    public static final int CAUSE_NOTHING_TO_DO = 14;

    private GridReadout() {}

    /** Clamps a readout to the known codes. */
    public static int clampReadout(int code) {
        return Math.max(REST, Math.min(FAIL, code));
    }

    /** Clamps a stall cause to 0..15. */
    public static int clampCause(int cause) {
        return Math.max(CAUSE_NONE, Math.min(15, cause));
    }
}
