// Replacement for Neroland Core's upgrade cards, written from the tags NeroPower reads.
package za.co.weldedor.nerolandcore.upgrade;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** The speed and efficiency upgrade cards, registered when the loader constructs Neroland Core. */
public final class UpgradeCards {
    /** The speed card; {@code nerolandcore:efficiency_card} is registered beside it. */
    public static final Item SPEED_CARD = item("speed_card");

    static {
        item("efficiency_card");
    }

    private static Item item(String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("nerolandcore", path));
        return BuiltInRegistries.ITEM.register(key, new Item(new Item.Properties().setId(key)));
    }
}
