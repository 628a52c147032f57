package za.co.weldedor.neropower.forge;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

import za.co.weldedor.neropower.fluid.FluidSpec;
import za.co.weldedor.neropower.registry.RegistrationProvider;

/**
 * Forge {@link FluidType}s for the NeroPower fluids. The attributes (density,
 * viscosity, temperature, gaseousness) are platform-neutral in {@link FluidSpec};
 * here each is wrapped into a Forge {@link FluidType} carrying the spec's
 * still/flowing textures and tint.
 */
public final class ForgeFluidTypes {
    private static final RegistrationProvider<FluidType> TYPES = RegistrationProvider.get(
            ForgeRegistries.Keys.FLUID_TYPES, "neropower");

    private static final Map<FluidSpec, RegistrationProvider.RegistryEntry<FluidType>> BY_SPEC =
            new EnumMap<>(FluidSpec.class);

    static {
        for (FluidSpec spec : FluidSpec.values()) {
            BY_SPEC.put(spec, TYPES.register(spec.id(), key -> type(spec)));
        }
    }

    private ForgeFluidTypes() {
    }

    /** Forces class loading so the fluid types get registered. */
    public static void init() {
    }

    /** The registered {@link FluidType} for a spec. */
    public static FluidType forSpec(FluidSpec spec) {
        return BY_SPEC.get(spec).get();
    }

    private static FluidType type(FluidSpec spec) {
        FluidType.Properties properties = FluidType.Properties.create()
                .descriptionId(spec.translationKey())
                .density(spec.density())
                .viscosity(spec.viscosity())
                .temperature(spec.temperature())
                .canConvertToSource(false);
        if (spec.gaseous()) {
            // Gases: no drowning, swimming, entity pushing or extinguishing.
            properties.canDrown(false)
                    .canSwim(false)
                    .canPushEntity(false)
                    .canExtinguish(false);
        }
        return new TexturedFluidType(properties, spec);
    }

    /** Wires a fluid's attributes to the client texture + tint extension. */
    private static final class TexturedFluidType extends FluidType {
        private final Identifier still;
        private final Identifier flowing;
        private final int tint;

        private TexturedFluidType(FluidType.Properties properties, FluidSpec spec) {
            super(properties);
            this.still = Identifier.fromNamespaceAndPath("neropower", spec.stillTexture());
            this.flowing = Identifier.fromNamespaceAndPath("neropower", spec.flowTexture());
            this.tint = spec.tint();
        }

        @Override
        public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
            consumer.accept(new IClientFluidTypeExtensions() {
                @Override
                public Identifier getStillTexture() {
                    return still;
                }

                @Override
                public Identifier getFlowingTexture() {
                    return flowing;
                }

                @Override
                public int getTintColor() {
                    return tint;
                }
            });
        }
    }
}
