package za.co.weldedor.neropower.neoforge;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import za.co.weldedor.neropower.fluid.FluidSpec;
import za.co.weldedor.neropower.registry.RegistrationProvider;

/**
 * Registers one {@link FluidType} per power {@link FluidSpec} in
 * {@link NeoForgeRegistries.Keys#FLUID_TYPES}. A fluid's physics (density, viscosity,
 * temperature) come from its {@link FluidType}; gaseous specs additionally neither drown,
 * allow swimming, push entities nor extinguish.
 */
public final class NeoForgeFluidTypes {

    private static final RegistrationProvider<FluidType> TYPES =
            RegistrationProvider.get(NeoForgeRegistries.Keys.FLUID_TYPES, "neropower");
    private static final Map<FluidSpec, RegistrationProvider.RegistryEntry<FluidType>> BY_SPEC =
            new EnumMap<>(FluidSpec.class);

    static {
        for (FluidSpec spec : FluidSpec.values()) {
            BY_SPEC.put(spec, TYPES.register(spec.id(), id -> type(spec)));
        }
    }

    private NeoForgeFluidTypes() {}

    /** Touch the class so the static registrations run. */
    public static void init() {}

    /** The registered {@link FluidType} for {@code spec}. */
    public static FluidType forSpec(FluidSpec spec) {
        return BY_SPEC.get(spec).get();
    }

    /** All fluid type entries, keyed by spec. */
    public static Map<FluidSpec, RegistrationProvider.RegistryEntry<FluidType>> all() {
        return Collections.unmodifiableMap(BY_SPEC);
    }

    private static FluidType type(FluidSpec spec) {
        FluidType.Properties properties = FluidType.Properties.create()
                .descriptionId(spec.translationKey())
                .density(spec.density())
                .viscosity(spec.viscosity())
                .temperature(spec.temperature())
                .canConvertToSource(false);
        if (spec.gaseous()) {
            properties.canDrown(false).canSwim(false).canPushEntity(false).canExtinguish(false);
        }
        return new FluidType(properties);
    }
}
