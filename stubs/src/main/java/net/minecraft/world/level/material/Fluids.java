// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids (NeroPower build host; not the real class).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    /**
     * Flowing water, lava and flowing lava, which Minecraft also registers, are absent.
     */
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());

    private static <T extends Fluid> T register(String name, T fluid) {
        BuiltInRegistries.FLUID.register(ResourceKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name)), fluid);
        return fluid;
    }
}
