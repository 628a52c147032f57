package za.co.weldedor.neropower.radiation;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Geiger Counter: while held, the server writes the surrounding chunks'
 * contamination into the stack's {@code geiger_reading} component
 * ({@link RadiationTicker}); the client reads it for the HUD, the needle and
 * the clicks.
 */
public class GeigerCounterItem extends Item {

    public GeigerCounterItem(Item.Properties properties) {
        super(properties);
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // A new reading is not an equip event.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    public boolean allowComponentsUpdateAnimation(Player player, InteractionHand hand, ItemStack oldStack,
            ItemStack newStack) {
        return false;
    }
}
