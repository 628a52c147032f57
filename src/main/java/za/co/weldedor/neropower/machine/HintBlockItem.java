package za.co.weldedor.neropower.machine;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** A block item whose tooltip carries a one-line hint on how the block is used. */
public class HintBlockItem extends BlockItem {
    private final String hintKey;

    public HintBlockItem(Block block, Item.Properties properties, String hintKey) {
        super(block, properties);
        this.hintKey = hintKey;
    }

    /** The hint's translation key for block {@code name}. */
    public static String keyFor(String name) {
        return "tooltip.neropower." + name + ".hint";
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable(hintKey).withStyle(ChatFormatting.GRAY));
    }
}
