/*
 * Creates the menu type registration provider for the neropower namespace when this class loads;
 * it declares no menu entries itself.
 */
package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;

/** The menu registry. */
public final class ModMenuTypes {

    public static final RegistrationProvider<MenuType<?>> MENUS =
            RegistrationProvider.get(Registries.MENU, "neropower");

    private ModMenuTypes() {
    }

    /** Class-load hook. */
    public static void init() {
    }
}
