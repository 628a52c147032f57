package za.co.weldedor.neropower.radiation;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import za.co.weldedor.neropower.registry.content.RadiationContent;

/**
 * Personal Dosimeter Badge: a durability-style bar fills toward the maximum
 * reading; the tooltip shows the dose and a step line escalating with the
 * reading.
 */
public class DosimeterBadgeItem extends Item {

    public DosimeterBadgeItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * @param stack a badge (or any item); only badges carry a dose
     * @return the recorded dose (0 when none recorded)
     */
    public static int reading(ItemStack stack) {
        // Negative stored values read as 0, so callers only ever see a non-negative dose.
        return Math.max(0, RadiationContent.dosimeterReading(stack));
    }

    /** Accumulate exposure onto a badge (no component write when the reading doesn't change). */
    public static void expose(ItemStack stack, int level) {
        int before = reading(stack);
        int after = RadiationMath.dosimeterAdd(before, level);
        // Skipping an unchanged value avoids rewriting the stack's component, for example when the
        // add leaves the dose where it was.
        if (after != before) {
            RadiationContent.setDosimeterReading(stack, after);
        }
    }

    /** Sneak-use clears the reading. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Without sneaking, the use is passed on to other handling.
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        // Only the server clears the reading. The client still returns SUCCESS so the use plays
        // out without touching the stack.
        if (!level.isClientSide()) RadiationContent.setDosimeterReading(player.getItemInHand(hand), 0);
        return InteractionResult.SUCCESS;
    }

    public boolean shouldCauseReequipAnimation(
            ItemStack oldStack,
            ItemStack newStack,
            boolean slotChanged) {
        // Only a slot change or a different ITEM re-plays the hand animation -
        // the reading changing on the badge is not an equip event.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    public boolean allowComponentsUpdateAnimation(Player player,
            InteractionHand hand, ItemStack oldStack,
            ItemStack newStack) {
        // Dose changes update the component but must not swing the hand.
        return false;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A badge with no dose shows no bar at all.
        return reading(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Floating-point maths keeps small readings from truncating to 0. A reading equal to
        // DOSIMETER_CAP gives 13, and half the cap gives round(6.5) = 7.
        return (int) Math.round(13.0 * reading(stack) / RadiationMath.DOSIMETER_CAP);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xB6F23A; // fixed bar colour; the tooltip carries the step
    }

    @Override
    public void appendHoverText(ItemStack stack,
            Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        int reading = reading(stack);
        tooltip.accept(Component.translatable(
                "item.neropower.dosimeter_badge.dose", reading)
                .withStyle(ChatFormatting.GRAY));
        // The step number becomes the translation-key suffix, so every value dosimeterStep can
        // return needs its own lang entry.
        tooltip.accept(Component.translatable(
                "item.neropower.dosimeter_badge.step." + RadiationMath.dosimeterStep(reading))
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component
                .translatable("item.neropower.dosimeter_badge.reset")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
