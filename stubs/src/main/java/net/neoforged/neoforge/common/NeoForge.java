// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (NeroPower build host; not the real class).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus. */
public final class NeoForge {

    public static final IEventBus EVENT_BUS = IEventBus.create();

    private NeoForge() {
    }
}
