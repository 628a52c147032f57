// Stand-in for NeoForge's net.neoforged.neoforge.transfer.resource.Resource (NeroPower build host; not the real interface).
package net.neoforged.neoforge.transfer.resource;

/** An immutable kind of thing to transfer (an item with its components, a fluid...). */
public interface Resource {
}
