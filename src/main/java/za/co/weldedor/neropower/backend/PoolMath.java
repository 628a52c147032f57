package za.co.weldedor.neropower.backend;

/**
 * The Spent Fuel Pool's thermal rules: pure integer arithmetic, so they are testable without a
 * world and without a mod loader.
 */
public final class PoolMath {
    /** Rod slots in a rack. */
    public static final int SLOTS = 4;

    /** The most water source blocks that can touch a rack: its five non-bottom faces. */
    public static final int MAX_CONTACTS = 5;

    /** The largest value {@link #coolStep} returns. */
    public static final int MAX_COOL_STEP = 4;

    private PoolMath() {}

    /** The heat every stored hot rod adds this tick. */
    public static int heatIn(int hotRods, int heatPerRod) {
        return Math.max(0, hotRods) * Math.max(0, heatPerRod);
    }

    /** What the water touching the rack takes this tick. */
    public static int heatOut(int contacts, int coolingPerContact) {
        return clampContacts(contacts) * Math.max(0, coolingPerContact);
    }

    public static int clampContacts(int contacts) {
        return Math.max(0, Math.min(MAX_CONTACTS, contacts));
    }

    /**
     * The cooling tally: counts one tick while the rack is calm, and otherwise holds the count
     * without rewinding it. Saturates at {@link Integer#MAX_VALUE}.
     */
    public static int advance(int progress, boolean calm) {
        if (!calm) return Math.max(0, progress);
        int next = Math.max(0, progress) + 1;
        return next < 0 ? Integer.MAX_VALUE : next;
    }

    /** A rod is finished the tick it reaches the threshold. */
    public static boolean cooled(int progress, int coolTimeTicks) {
        return progress >= Math.max(1, coolTimeTicks);
    }

    /**
     * The rack's cooling stage: 0 when empty, 1 when not hot, otherwise 4 dropping to 3 past a
     * third of the cooling time and to 2 past two thirds.
     */
    public static int coolStep(boolean empty, boolean hot, int progress, int coolTimeTicks) {
        if (empty) {
            return 0;
        }
        if (!hot) {
            return 1;
        }
        int permille = permille(progress, coolTimeTicks);
        if (permille >= 667) {
            return 2;
        }
        return permille >= 333 ? 3 : 4;
    }

    /** Cooling progress in permille, 0..1000. */
    public static int permille(int progress, int coolTimeTicks) {
        int total = Math.max(1, coolTimeTicks);
        return (int) Math.max(0, Math.min(1000L, Math.max(0, progress) * 1000L / total));
    }
}
