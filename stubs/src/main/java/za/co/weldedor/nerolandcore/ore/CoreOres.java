// Replacement for Neroland Core's CoreOres, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.ore;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** Neroland Core's ore products. */
public final class CoreOres {

    /** Pallurite dust, registered as {@code nerolandcore:pallurite_dust} on first use. */
    public static final Supplier<Item> PALLURITE_DUST = item("pallurite_dust");

    private CoreOres() {
    }

    private static Supplier<Item> item(String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("nerolandcore", path));
        return new Supplier<>() {
            private Item item;

            @Override
            public synchronized Item get() {
                if (item == null) {
                    item = BuiltInRegistries.ITEM.getOptional(key.identifier())
                            .orElseGet(() -> BuiltInRegistries.ITEM.register(key, new Item(new Item.Properties().setId(key))));
                }
                return item;
            }
        };
    }
}
