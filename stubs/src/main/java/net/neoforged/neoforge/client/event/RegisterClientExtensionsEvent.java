// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidType;

/** Posted on the client mod bus: attaches client extensions (textures, tint) to fluid types. */
public class RegisterClientExtensionsEvent extends Event {

    private final Map<FluidType, IClientFluidTypeExtensions> fluidTypes = new LinkedHashMap<>();

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
        for (FluidType type : types) {
            fluidTypes.put(type, extensions);
        }
    }
}
