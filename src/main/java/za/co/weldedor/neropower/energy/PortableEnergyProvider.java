/*
 * Exposes stacks whose item is a PortableEnergyItem to Neroland Core's item energy lookup.
 * register() adds the one shared instance, and find wraps a matching stack in a fresh View or
 * returns null. The View holds no amount of its own; it reads and writes through PortableEnergy,
 * so the energy stays in the stack's data component.
 */
package za.co.weldedor.neropower.energy;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.ItemEnergyLookup;
import za.co.weldedor.nerolandcore.energy.ItemEnergyProvider;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

/** Adapts NeroPower's stack-owned portable battery to Neroland Core's energy lookup. */
public final class PortableEnergyProvider implements ItemEnergyProvider {
    public static final PortableEnergyProvider INSTANCE = new PortableEnergyProvider();
    private PortableEnergyProvider() {}

    public static void register() { ItemEnergyLookup.register(INSTANCE); }

    @Nullable
    @Override public NeroEnergyStorage find(ItemStack stack) {
        return PortableEnergy.holds(stack) ? new View(stack) : null;
    }

    private record View(ItemStack stack) implements NeroEnergyStorage {
        @Override public long getAmount() { return PortableEnergy.stored(stack); }
        @Override public long getCapacity() { return PortableEnergy.capacity(stack); }

        @Override public long insert(long maxAmount, boolean simulate) {
            // Non-positive requests return 0 here; a stack whose count is not 1 also gets 0 from
            // PortableEnergy.
            return maxAmount <= 0L ? 0L : PortableEnergy.insert(stack, maxAmount, simulate);
        }

        @Override public long extract(long maxAmount, boolean simulate) {
            return maxAmount <= 0L ? 0L : PortableEnergy.extract(stack, maxAmount, simulate);
        }
    }
}
