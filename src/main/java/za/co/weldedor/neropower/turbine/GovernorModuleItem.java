package za.co.weldedor.neropower.turbine;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Turbine governor: in a helm upgrade slot it switches the helm to governed admission. The helm
 * checks for it; the item itself does nothing.
 */
public class GovernorModuleItem extends Item {

    public GovernorModuleItem(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    /** True if {@code stack} is a governor module. */
    public static boolean is(ItemStack stack) {
        return stack.getItem() instanceof GovernorModuleItem;
    }
}
