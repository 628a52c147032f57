// Replacement for NeroTech's machine.MediumTransfer, written from NeroPower's calls.
package za.co.weldedor.nerotech.machine;

/** Moves a medium (fluid, gas) between two stores: simulate both ends, then commit the smaller. */
public final class MediumTransfer {
    private MediumTransfer() {}

    /** One end of a transfer. */
    public interface Store {
        long drain(long max, boolean simulate);

        long fill(long amount, boolean simulate);
    }

    /** Moves up to {@code budget} from {@code from} to {@code to}; returns what moved. */
    public static long move(Store from, Store to, long budget) {
        if (budget <= 0L) return 0L;
        long offered = from.drain(budget, true);
        if (offered <= 0L) return 0L;
        long accepted = to.fill(offered, true);
        if (accepted <= 0L) return 0L;
        long drained = from.drain(accepted, false);
        long filled = to.fill(drained, false);
        return filled;
    }
}
