/*
 * Provides an item whose tooltip gains one grey line from a translation key given at construction.
 * The Braided subclass adds no behaviour, and is only a distinct type.
 */
package za.co.weldedor.neropower.fission;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A fission item with one grey tooltip line. */
public class FissionTooltipItem extends Item {
    private final String tooltipKey;

    public FissionTooltipItem(Item.Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Added after the superclass lines so that it comes last, with its text taken from the
        // language files through the key.
        tooltip.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }

    /** A braided fuel rod: burns in the core like a plain fuel rod. */
    public static class Braided extends FissionTooltipItem {
        public Braided(Item.Properties properties, String tooltipKey) {
            super(properties, tooltipKey);
        }
    }
}
