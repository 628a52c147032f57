// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (NeroPower build host; not the real class).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus after the registries are filled. */
public class FMLCommonSetupEvent extends Event {
}
