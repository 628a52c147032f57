package za.co.weldedor.neropower.energy;

import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.energy.EnergyConversions;
import za.co.weldedor.neropower.registry.content.StorageContent;

/**
 * Energy access for stacks whose item is a {@link PortableEnergyItem}. The stored amount lives in
 * the stack's {@code CELL_ENERGY} data component.
 */
public final class PortableEnergy {
    /**
     * Static helpers only; never instantiated.
     */
    private PortableEnergy() {}

    /**
     * Null, empty and non-cell stacks all fail this check, so every other method answers 0 or does
     * nothing for them.
     */
    public static boolean holds(ItemStack stack) { return stack != null && !stack.isEmpty() && stack.getItem() instanceof PortableEnergyItem; }

    /** How much energy is in the cell, clamped to its capacity. */
    public static long stored(ItemStack stack) {
        if (!holds(stack)) return 0L;
        Long v = stack.get(StorageContent.CELL_ENERGY.get());
        // A missing component reads as 0. The result is kept within 0 and the current capacity,
        // even if the item's capacity has shrunk.
        return Math.max(0L, Math.min(v == null ? 0L : v, capacity(stack)));
    }

    public static long capacity(ItemStack stack) {
        // A negative capacity or IO reported by the item is treated as 0.
        return holds(stack) ? Math.max(0L, ((PortableEnergyItem) stack.getItem()).portableCapacity(stack)) : 0L;
    }

    public static long io(ItemStack stack) {
        return holds(stack) ? Math.max(0L, ((PortableEnergyItem) stack.getItem()).portableIo(stack)) : 0L;
    }

    /**
     * @return energy accepted after the per-operation IO cap and remaining capacity.
     */
    public static long insert(ItemStack stack, long amount, boolean simulate) {
        // The energy lives in one component shared by the whole stack, so stacked cells are
        // refused rather than filled as one.
        if (!holds(stack) || stack.getCount() != 1) return 0L;
        long stored = stored(stack);
        long accepted = PortableEnergyMath.acceptable(stored, capacity(stack), io(stack), amount);
        if (accepted > 0L && !simulate) {
            set(stack, stored + accepted);
        }
        return accepted;
    }

    /**
     * @return energy removed after the per-operation IO cap and current stored amount.
     */
    public static long extract(ItemStack stack, long amount, boolean simulate) {
        if (!holds(stack) || stack.getCount() != 1) return 0L;
        long stored = stored(stack);
        long given = PortableEnergyMath.givable(stored, io(stack), amount);
        if (given > 0L && !simulate) {
            set(stack, stored - given);
        }
        return given;
    }

    public static void set(ItemStack stack, long amount) {
        // The value is clamped to 0 and capacity before storing. Non-cell stacks are left
        // untouched.
        if (holds(stack)) stack.set(StorageContent.CELL_ENERGY.get(),
                Math.max(0L, Math.min(amount, capacity(stack))));
    }

    // ---- Forge Energy (FE) bridge ----
    //
    // Conversion uses EnergyConversions.neroToForgeRatio(); a ratio <= 0 forces 0.

    /**
     * FE fed into the cell, charging with the same IO and capacity caps as native energy.
     *
     * @return the FE actually accepted (0 if FE bridging is off or nothing fit).
     */
    public static long chargeFe(ItemStack stack, long maxFe, boolean simulate) {
        if (!holds(stack) || stack.getCount() != 1 || maxFe <= 0) return 0L;
        double ratio = EnergyConversions.neroToForgeRatio();
        long[] result = PortableEnergyMath.chargeFromFe(
                stored(stack), capacity(stack), io(stack), maxFe, ratio);
        // result[0] is the native amount to add and result[1] is the FE it costs.
        if (result[0] <= 0) return 0L;
        if (!simulate) insert(stack, result[0], false);
        return result[1];
    }

    /** FE view of the stored amount, rounded down. */
    public static long storedFe(ItemStack stack) { return PortableEnergyMath.neToFeFloor(stored(stack), EnergyConversions.neroToForgeRatio()); }

    /** FE view of the full capacity, rounded down. */
    public static long capacityFe(ItemStack stack) {
        return PortableEnergyMath.neToFeFloor(capacity(stack), EnergyConversions.neroToForgeRatio());
    }

    /** Same as {@link #chargeFe}. */
    public static long receiveFe(ItemStack stack, long maxFe, boolean simulate) {
        return chargeFe(stack, maxFe, simulate);
    }

    /**
     * FE extraction: the FE returned is rounded down, and its native cost rounded up must fit in
     * what the cell can give in one operation.
     */
    public static long extractFe(ItemStack stack, long maxFe, boolean simulate) {
        if (!holds(stack) || stack.getCount() != 1 || maxFe <= 0) return 0L;
        double ratio = EnergyConversions.neroToForgeRatio();
        // Asking for Long.MAX_VALUE gives the most the cell can release in one operation.
        long ne = PortableEnergyMath.givable(stored(stack), io(stack), Long.MAX_VALUE);
        long fe = Math.min(maxFe, PortableEnergyMath.neToFeFloor(ne, ratio));
        if (fe <= 0) return 0L;
        long cost = PortableEnergyMath.feToNeCeil(fe, ratio);
        // Rounding the cost up can push it past what the cell can give. Nothing is handed out
        // then, so no FE goes unpaid.
        if (cost > ne) return 0L;
        if (!simulate) extract(stack, cost, false);
        return fe;
    }
}
