// Stand-in for NeoForge's net.neoforged.neoforge.transfer.ResourceHandler (NeroPower build host; not the real interface).
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

/** Indexed storage of resources; insert/extract return the amount moved and are rolled back with their transaction. */
public interface ResourceHandler<T extends Resource> {
}
