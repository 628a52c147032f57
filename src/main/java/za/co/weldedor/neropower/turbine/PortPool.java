package za.co.weldedor.neropower.turbine;

import java.util.List;
import java.util.Objects;

/**
 * Pure logic for a pool of port tanks that share one fluid. Operates over any slot list so the
 * behaviour is testable without Minecraft state.
 *
 * <p>Every read/fill/drain walks in slot order, so "first slot holding fluid" and
 * "fill the first suitable slot" are deterministic. {@code F} is the fluid kind, compared with
 * {@link Objects#equals}.
 */
public final class PortPool {
    private PortPool() {}

    /** One port's tank as the pool sees it. */
    public interface Slot<F> {
        F slotFluid();

        boolean slotEmpty();

        /** Stored mB. */
        long slotAmount();

        /** Tank size. */
        long slotCapacity();

        /** May this slot receive {@code fluid}? */
        boolean slotAccepts(F fluid);

        /** Fill up to {@code amount}, return what it took; {@code simulate} leaves the tank untouched. */
        long slotFill(F fluid, long amount, boolean simulate);

        /** Drain up to {@code amount} of whatever it holds; return what it gave. */
        long slotDrain(long amount, boolean simulate);
    }

    /** The pool's fluid: the fluid of the first non-empty slot, or {@code null}. */
    public static <F> F fluid(List<? extends Slot<F>> slots) {
        for (var slot : slots) {
            if (!slot.slotEmpty()) {
                return slot.slotFluid();
            }
        }
        return null;
    }

    /** Total stored mB across the pool's own fluid. */
    public static <F> long amount(List<? extends Slot<F>> slots) {
        F fluid = fluid(slots);
        return fluid == null ? 0 : amountOf(slots, fluid);
    }

    /** Total stored mB of one specific fluid across the pool. */
    public static <F> long amountOf(List<? extends Slot<F>> slots, F fluid) {
        long total = 0;
        for (var slot : slots) {
            if (!slot.slotEmpty() && Objects.equals(slot.slotFluid(), fluid)) {
                total += Math.max(0, slot.slotAmount());
            }
        }
        return total;
    }

    /** Total capacity across the pool. */
    public static <F> long capacity(List<? extends Slot<F>> slots) {
        long total = 0;
        for (var slot : slots) {
            total += Math.max(0, slot.slotCapacity());
        }
        return total;
    }

    /** Total free room for {@code fluid} in the pool (simulated fill). */
    public static <F> long roomFor(List<? extends Slot<F>> slots, F fluid) {
        return fill(slots, fluid, Long.MAX_VALUE, true);
    }

    /**
     * Spread {@code amount} of {@code fluid} into the pool: first slots already holding the fluid,
     * then empty slots that accept it. Returns the accepted total; {@code 0} when the pool's
     * existing fluid is something else.
     */
    public static <F> long fill(List<? extends Slot<F>> slots, F fluid, long amount, boolean simulate) {
        if (fluid == null || amount <= 0) {
            return 0;
        }
        F current = fluid(slots);
        if (current != null && !Objects.equals(current, fluid)) {
            return 0; // another fluid in the pool: refuse
        }
        long remaining = amount;
        for (int pass = 0; pass < 2 && remaining > 0; pass++) {
            for (var slot : slots) {
                if (remaining <= 0) {
                    break;
                }
                boolean holds = !slot.slotEmpty() && Objects.equals(slot.slotFluid(), fluid);
                boolean takesEmpty = slot.slotEmpty() && slot.slotAccepts(fluid);
                if (pass == 0 ? holds : takesEmpty) {
                    remaining -= Math.max(0, Math.min(remaining, slot.slotFill(fluid, remaining, simulate)));
                }
            }
        }
        return amount - remaining;
    }

    /** Drain up to {@code amount} of the pool's own fluid, slot order; returns what it gave. */
    public static <F> long drain(List<? extends Slot<F>> slots, long amount, boolean simulate) {
        F fluid = fluid(slots);
        return fluid == null ? 0 : drainFluid(slots, fluid, amount, simulate);
    }

    /**
     * Drain up to {@code amount} of one specific fluid out of the pool, slot order. Returns the
     * amount drained.
     */
    public static <F> long drainFluid(List<? extends Slot<F>> slots, F fluid, long amount, boolean simulate) {
        if (fluid == null || amount <= 0) {
            return 0;
        }
        long remaining = amount;
        for (var slot : slots) {
            if (remaining <= 0) {
                break;
            }
            if (!slot.slotEmpty() && Objects.equals(slot.slotFluid(), fluid)) {
                remaining -= Math.max(0, Math.min(remaining, slot.slotDrain(remaining, simulate)));
            }
        }
        return amount - remaining;
    }
}
