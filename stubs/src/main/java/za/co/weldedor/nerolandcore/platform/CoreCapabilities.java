// Replacement for Neroland Core's CoreCapabilities, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.platform;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.capabilities.BlockCapability;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;

/** The core's sided block capabilities for energy, fluid and gas stores. */
public final class CoreCapabilities {
    public static final BlockCapability<NeroEnergyStorage, Direction> ENERGY =
            BlockCapability.createSided(id("energy"), NeroEnergyStorage.class);
    public static final BlockCapability<NeroFluidStorage, Direction> FLUID =
            BlockCapability.createSided(id("fluid"), NeroFluidStorage.class);
    public static final BlockCapability<NeroGasStorage, Direction> GAS =
            BlockCapability.createSided(id("gas"), NeroGasStorage.class);

    private CoreCapabilities() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("nerolandcore", path);
    }
}
