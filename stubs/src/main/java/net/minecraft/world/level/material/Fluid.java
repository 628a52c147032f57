// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (NeroPower build host; not the real class).
package net.minecraft.world.level.material;

import java.util.Map;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private final FluidState defaultFluidState = new FluidState(this, Map.of());

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public abstract boolean isSource(FluidState state);

    /** NeoForge's fluid type; only NeroPower's fluids and NeroTech's cryo coolant have one here. */
    public FluidType getFluidType() {
        // Water and empty fluids also throw here, unlike NeoForge, which gives them their own
        // fluid types.
        throw new UnsupportedOperationException("No fluid type for " + this);
    }
}
