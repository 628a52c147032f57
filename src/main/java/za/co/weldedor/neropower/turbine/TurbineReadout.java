package za.co.weldedor.neropower.turbine;

/**
 * Readout state codes for the turbine badge, plus the related data keys.
 */
public final class TurbineReadout {

    private TurbineReadout() {
    }

    /** Idle. */
    public static final int REST = 0;
    /** Running. */
    public static final int WORK = 1;
    /** Stalled. */
    public static final int STALL = 2;
    /** Running hot. */
    public static final int HOT = 3;
    /** Tripped. */
    public static final int TRIP = 4;
    /** Failed. */
    public static final int FAIL = 5;

    public static final String KEY_READOUT = "NpReadout";
    public static final String KEY_STALL = "NpStall";
}
