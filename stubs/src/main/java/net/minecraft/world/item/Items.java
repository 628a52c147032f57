// Stand-in for Minecraft's net.minecraft.world.item.Items (NeroPower build host; not the real class).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla items the tree uses; registered under their field names by BuiltInRegistries. */
public final class Items {
    public static final Item AIR = item("air", 64);
    public static final Item BOOK = item("book", 64);
    public static final Item SAND = item("sand", 64);

    private Items() {
    }

    private static Item item(String name, int stack) {
        return new Item(new Item.Properties().stacksTo(stack)
                .setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name))));
    }
}
