// Stand-in for NeoForge's net.neoforged.neoforge.transfer.item.ItemResource (NeroPower build host; not the real class).
package net.neoforged.neoforge.transfer.item;

import net.neoforged.neoforge.transfer.resource.Resource;

/** An item with its data components, without a count. */
public final class ItemResource implements Resource {
}
