// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities (NeroPower build host; not the real class).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** NeoForge's built-in capabilities. */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class Energy {
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM =
                ItemCapability.create(id("energy_handler"), EnergyHandler.class, ItemAccess.class);

        private Energy() {
        }
    }

    public static final class Item {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK =
                BlockCapability.createSided(id("item_handler"), (Class<ResourceHandler<ItemResource>>) (Class) ResourceHandler.class);

        private Item() {
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("neoforge", path);
    }
}
