// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (NeroPower build host; not the real class).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus on the client after common setup. */
public class FMLClientSetupEvent extends Event {
}
