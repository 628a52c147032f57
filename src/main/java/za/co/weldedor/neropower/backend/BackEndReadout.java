package za.co.weldedor.neropower.backend;

/**
 * The big readout's mapping for the back-end blocks: which stalls they raise and which face a
 * block shows. Pure data over ints, so it is testable without a world.
 */
public final class BackEndReadout {
    /**
     * Faces a block can show. readout returns exactly one of these.
     */
    public static final int REST = 0;
    public static final int WORK = 1;
    public static final int STALL = 2;
    public static final int HOT = 3;
    public static final int TRIP = 4;
    public static final int FAIL = 5;

    // The stall causes the back-end blocks raise.
    public static final int CAUSE_NO_WATER = 4;
    /**
     * Each cause value is an index into CAUSE_KEYS: 4 gives "no_water", 7 "output_full", 9
     * "no_power" and 14 "nothing_to_do", so the array order must not shift.
     */
    public static final int CAUSE_OUTPUT_FULL = 7;
    public static final int CAUSE_NO_POWER = 9;
    public static final int CAUSE_NOTHING_TO_DO = 14;

    public static final int CAUSE_NONE = 0;

    // Translation keys, indexed by cause.
    private static final String[] CAUSE_KEYS = {
        "none",
        "not_formed",
        "no_fuel",
        "no_steam",
        "no_water",
        "exhaust_blocked",
        "no_heat_sink",
        "output_full",
        "buffer_full",
        "no_power",
        "no_lens",
        "no_link",
        "beam_blocked",
        "no_coolant",
        "nothing_to_do",
        "locked_out"
    };

    private BackEndReadout() {}

    public static String causeKey(int cause) {
        // A negative cause, or one of 16 or more, falls back to the "none" key instead of
        // throwing.
        return cause >= 0 && cause < CAUSE_KEYS.length ? CAUSE_KEYS[cause] : CAUSE_KEYS[CAUSE_NONE];
    }

    /**
     * The face a machine shows. Precedence: failing, then hot, then any stall, then working or
     * resting.
     */
    public static int readout(boolean failing, boolean hot, int stallCause, boolean advancing) {
        if (failing) return FAIL;
        if (hot) return HOT;
        // Any nonzero cause shows as a stall, even one outside CAUSE_KEYS.
        if (stallCause != CAUSE_NONE) return STALL;
        return advancing ? WORK : REST;
    }

    /** The Spent Fuel Pool's stall: hot rods with no water touching the rack. */
    public static int poolCause(int hotRods, int contacts) {
        // A zero or negative contact count counts as dry. With no hot rods there is no stall, even
        // when dry.
        return hotRods > 0 && contacts <= 0 ? CAUSE_NO_WATER : CAUSE_NONE;
    }

    /**
     * The Vitrifier's stall. Empty inputs are no stall; inputs short of one waste and two sand are
     * nothing to do; a full input set stalls on a full output or on missing power.
     */
    public static int vitrifierCause(int wasteSlots, int sandSlots, boolean outputFull, boolean powered) {
        if (wasteSlots <= 0 && sandSlots <= 0) {
            return CAUSE_NONE;
        }
        // For example, one waste and one sand is nothing to do, as is no waste with any amount of
        // sand.
        if (wasteSlots < 1 || sandSlots < CaskMath.SAND_PER_OP) {
            return CAUSE_NOTHING_TO_DO;
        }
        // A full output outranks missing power, so an unpowered Vitrifier with a full output
        // reports output full.
        if (outputFull) return CAUSE_OUTPUT_FULL;
        return powered ? CAUSE_NONE : CAUSE_NO_POWER;
    }
}
