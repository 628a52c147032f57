package za.co.weldedor.neropower.generation;

/**
 * The fuel cell's logic, as data: picks the oxygen mode, opens a charge per hydrogen unit and pays the charge's
 * energy out a share per tick.
 */
public final class FuelCellCore {

    /** Hydrogen burned per unit, in mb. */
    public static final int GAS_UNIT_MB = 100;

    /** Oxygen bought per unit when fed, in mb. */
    public static final int OXYGEN_PER_UNIT_MB = GAS_UNIT_MB / 2;

    /** The oxygen mode. FED burns fed oxygen; AIR uses breathable air at double the charge time; NONE stands the
     *  cell down. */
    public static final int MODE_FED = 0, MODE_AIR = 1, MODE_NONE = 2;

    /** Atmosphere names the cell can take its oxygen from. */
    private static final java.util.Set<String> BREATHABLE =
            java.util.Set.of("EARTHLIKE", "NITROGEN_OXYGEN");

    /**
     * Ticks still to pay in the running charge, counting down from length. 0 means no charge is
     * open.
     */
    private int progress;
    private int length;
    private int total;
    private int mode = MODE_NONE;

    /** One tick's result: what the host moves, and what it reports. */
    public record Step(long drainHydrogen, long drainOxygen, long fillWater, int generate, boolean working,
                       int cause, int mode) {
    }

    /** Whether the named atmosphere can supply the cell's oxygen. */
    public static boolean breathable(String atmosphereName) {
        // The null test is required because sets from Set.of throw NullPointerException on
        // contains(null).
        return atmosphereName != null && BREATHABLE.contains(atmosphereName);
    }

    /** FED when enough oxygen is stored for a unit, otherwise AIR on a breathable world, otherwise NONE. */
    public static int modeFor(long oxygenMb, boolean breathableAir) {
        // Below 50 mb, stored oxygen is not used at all, and the mode falls to AIR or NONE.
        if (oxygenMb >= OXYGEN_PER_UNIT_MB) return MODE_FED;
        return breathableAir ? MODE_AIR : MODE_NONE;
    }

    /** Ticks in the charge for the mode: FED takes the rated ticks, AIR twice as long, NONE none. The rated ticks
     *  are floored at one. */
    public static int chargeTicks(int mode, int ticksPerUnit) {
        int t = Math.max(1, ticksPerUnit);
        return switch (mode) {
            case MODE_FED -> t;
            case MODE_AIR -> t * 2;
            default -> 0;
        };
    }

    /** The share of {@code total} paid on tick {@code index} of the charge; the shares sum to exactly
     *  {@code total}. */
    public static int tickOutput(int total, int ticks, int index) {
        if (ticks <= 0 || index < 0 || index >= ticks) return 0;
        // Each share is the difference of two floored running totals, so the shares add up to
        // exactly total. For example, 10 over 3 ticks pays 3, 3, 4. The long products keep total *
        // (index + 1) from overflowing an int.
        return (int) ((long) total * (index + 1) / ticks - (long) total * index / ticks);
    }

    /** One tick: with no charge running, pick the mode and try to open a charge; otherwise pay the next share if the
     *  energy buffer has room for it. Stall causes: 2 no hydrogen, 13 no oxygen source, 7 water tank full, 8 energy
     *  buffer full. */
    public Step tick(long hydrogenMb, long oxygenMb, boolean breathableAir, long waterRoomMb, long energyRoom,
                     int ticksPerUnit, int nePerUnit, int waterPerUnitMb) {
        if (progress <= 0) {
            int picked = modeFor(oxygenMb, breathableAir);
            // The mode is latched even on a stalled tick, so the readout shows the mode the next
            // charge would use.
            mode = picked;
            // Missing hydrogen is reported ahead of a missing oxygen source.
            if (hydrogenMb < GAS_UNIT_MB) return new Step(0, 0, 0, 0, false, GenerationReadout.CAUSE_NO_FUEL, picked);
            if (picked == MODE_NONE) return new Step(0, 0, 0, 0, false, GenerationReadout.CAUSE_NO_OXYGEN, picked);
            // The unit's water must fit before the charge opens.
            if (waterRoomMb < waterPerUnitMb) return new Step(0, 0, 0, 0, false, GenerationReadout.CAUSE_OUTPUT_FULL, picked);
            if (energyRoom <= 0L) return new Step(0, 0, 0, 0, false, GenerationReadout.CAUSE_BUFFER_FULL, picked);
            length = chargeTicks(picked, ticksPerUnit);
            progress = length;
            total = Math.max(0, nePerUnit);
            // The gases are drawn even when this first share does not fit the buffer. payTick then
            // leaves progress unchanged, and the share is paid on a later tick.
            int ne = payTick(energyRoom);
            // The gases are drawn when the charge opens: a hydrogen unit, and oxygen only when fed.
            return new Step(GAS_UNIT_MB, picked == MODE_FED ? OXYGEN_PER_UNIT_MB : 0L, Math.max(0, waterPerUnitMb),
                    ne, true, GenerationReadout.CAUSE_NONE, picked);
        }
        // A running charge stalls without losing a share. Progress moves only once the buffer can
        // take the whole next payment.
        if (energyRoom <= 0L || energyRoom < nextPayment()) {
            return new Step(0, 0, 0, 0, false, GenerationReadout.CAUSE_BUFFER_FULL, mode);
        }
        int ne = payTick(energyRoom);
        return new Step(0, 0, 0, ne, true, GenerationReadout.CAUSE_NONE, mode);
    }

    private int nextPayment() {
        // length - progress is the index of the next share, which is 0 right after a charge opens.
        return tickOutput(total, length, length - progress);
    }

    /** Pays this tick's share, or 0 if it does not fit the buffer. */
    private int payTick(long energyRoom) {
        int ne = nextPayment();
        if (ne > energyRoom) return 0;
        progress--;
        return ne;
    }

    /** The average Ne/t over the running charge. */
    public int outputNePerTick() {
        // AIR pays the same total over twice the ticks, which halves this average. For example,
        // 2000 Ne over 20 ticks averages 100 Ne/t fed and 50 Ne/t in air.
        return progress > 0 && length > 0 ? Math.round((float) total / length) : 0;
    }

    public int progress() { return progress; }
    public int length() { return length; }
    public int total() { return total; }
    public int mode() { return mode; }

    /** Restores a saved charge; progress is clamped to the length and an unknown mode reads as NONE. */
    public void load(int left, int ticks, int paid, int savedMode) {
        length = Math.max(0, ticks);
        progress = Math.max(0, Math.min(left, length));
        total = Math.max(0, paid);
        mode = savedMode >= MODE_FED && savedMode <= MODE_NONE ? savedMode : MODE_NONE;
    }
}
