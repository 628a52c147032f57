/*
 * Registers one fluid per FluidSpec under the "neropower" namespace while the class is statically
 * initialised, and keeps each returned entry in an EnumMap keyed by spec. Calling init() starts
 * that initialisation. The fluid objects are not built here: each registration gets a supplier
 * that asks the loader's IFluidPlatform to create the fluid from its spec.
 */
package za.co.weldedor.neropower.fluid;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.neropower.platform.IFluidPlatform;
import za.co.weldedor.neropower.platform.Services;
import za.co.weldedor.neropower.registry.RegistrationProvider;

/**
 * Central fluid registry. Each {@link FluidSpec} is registered once; the fluid itself is
 * built by the loader-specific {@link IFluidPlatform}.
 */
public final class NeroPowerFluids {
    /**
     * Static fields initialise in source order, so FLUIDS and ENTRIES must stay above the STEAM,
     * EXHAUST_STEAM and HEAVY_WATER fields, because register() uses both.
     */
    public static final RegistrationProvider<Fluid> FLUIDS =
            RegistrationProvider.get(Registries.FLUID, "neropower");

    private static IFluidPlatform platform;

    private static final Map<FluidSpec, RegistrationProvider.RegistryEntry<Fluid>> ENTRIES = new EnumMap<>(FluidSpec.class);

    public static final RegistrationProvider.RegistryEntry<Fluid> STEAM = register(FluidSpec.STEAM);
    public static final RegistrationProvider.RegistryEntry<Fluid> EXHAUST_STEAM = register(FluidSpec.EXHAUST_STEAM);
    public static final RegistrationProvider.RegistryEntry<Fluid> HEAVY_WATER = register(FluidSpec.HEAVY_WATER);

    private NeroPowerFluids() {}

    /** Forces this class's static initialisation (and therefore the registrations). */
    public static void init() {}

    /**
     * The service is looked up only the first time a fluid supplier runs, and then cached. The
     * method is synchronized so that concurrent first calls share one instance.
     */
    private static synchronized IFluidPlatform platform() {
        if (platform == null) platform = Services.load(IFluidPlatform.class);
        return platform;
    }

    private static RegistrationProvider.RegistryEntry<Fluid> register(final FluidSpec spec) {
        final RegistrationProvider.RegistryEntry<Fluid> entry =
                FLUIDS.register(spec.id(), id -> platform().create(spec));
        ENTRIES.put(spec, entry);
        return entry;
    }

    /**
     * Returns the fluid through the entry stored by register(), so it works only for specs
     * registered above.
     */
    public static Fluid get(final FluidSpec spec) {
        return ENTRIES.get(spec).get();
    }
}
