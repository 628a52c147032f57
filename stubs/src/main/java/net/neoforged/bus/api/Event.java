// Stand-in for NeoForge's net.neoforged.bus.api.Event (NeroPower build host; not the real class).
package net.neoforged.bus.api;

/** Base of every event posted on a bus. */
public abstract class Event {
}
