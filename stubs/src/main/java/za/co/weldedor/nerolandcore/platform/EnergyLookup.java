// Replacement for Neroland Core's EnergyLookup, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

/** Finds the energy store a block exposes on a side. */
public final class EnergyLookup {
    public static final EnergyLookup INSTANCE = new EnergyLookup();

    private EnergyLookup() {
    }

    @Nullable
    public NeroEnergyStorage find(Level level, BlockPos pos, @Nullable Direction side) {
        return level.getCapability(CoreCapabilities.ENERGY, pos, side);
    }
}
