// Replacement for Neroland Core's FluidLookup, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/** Finds the fluid store a block exposes on a side. */
public final class FluidLookup {
    public static final FluidLookup INSTANCE = new FluidLookup();

    private FluidLookup() {
    }

    @Nullable
    public NeroFluidStorage find(Level level, BlockPos pos, @Nullable Direction side) {
        return level.getCapability(CoreCapabilities.FLUID, pos, side);
    }
}
