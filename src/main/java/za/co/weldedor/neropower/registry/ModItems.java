/*
 * Holds the neropower item registry provider. Block items and other items register through ITEMS,
 * and init only forces the class to load.
 */
package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

/** The item registry. */
public final class ModItems {

    public static final RegistrationProvider<Item> ITEMS =
            RegistrationProvider.get(Registries.ITEM, "neropower");

    private ModItems() {
    }

    /** Class-load hook. */
    public static void init() {
    }
}
