/*
 * Lowers the stored contamination of the chunk under a clicked block when this item is used on the
 * server. useOn checks, in this order, the side, the radiation switch and the protection rules. It
 * then reads the chunk's level from ContaminationState, subtracts the configured strength and
 * reads the level back. Last, it plays a spray sound, reports the new level, starts the cooldown
 * and uses up one item. appendHoverText adds one gray tooltip line.
 */
package za.co.weldedor.neropower.radiation;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.RadiationContent;

/**
 * The Decontaminant: one click removes {@code strength} levels of
 * contamination from the clicked block's chunk (down to 0, the entry deleting
 * itself). Consumed on use outside creative, with a 1 s cooldown; refused
 * while radiation is off or where the player may not interact.
 */
public class DecontaminantItem extends Item {

    /** 1 s cooldown. */
    public static final int COOLDOWN = 20;

    public DecontaminantItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Client-side calls return SUCCESS without changing anything, and the server call does the
        // real work. A server call with no ServerPlayer returns PASS.
        if (!(context.getLevel() instanceof ServerLevel level)
                || !(context.getPlayer() instanceof ServerPlayer player)) {
            return context.getLevel().isClientSide()
                    ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();

        if (!RadiationConfig.enabled(level.getServer().isDedicatedServer())) {
            player.sendSystemMessage(
                    Component.translatable("gui.neropower.rad.off"), true);
            return InteractionResult.FAIL;
        }
        if (!Protection.get().mayInteract(player, level, pos)) {
            return InteractionResult.FAIL;
        }

        // Only x and z go into the key, so every height in the column shares one entry.
        long chunk = RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ());
        ContaminationState state = ContaminationState.get(level);
        int before = state.map().level(chunk);
        // A chunk already at 0 is left alone, but the item is still used up and the unchanged
        // level is reported.
        if (before > 0) {
            // The strength is passed as a negative amount: at level 5 with strength 3, the chunk
            // drops to 2.
            state.add(chunk, -RadiationConfig.decontaminantStrength(),
                    RadiationConfig.maxChunksPerDimension());
        }
        // The level is read back, so the message shows what the map stores rather than before
        // minus strength.
        int after = state.map().level(chunk);

        // A null player means every nearby player hears the sound, the user included.
        level.playSound(null, pos, RadiationContent.DECONTAMINANT_SPRAY.get(),
                SoundSource.PLAYERS, 0.8F, 1.0F);
        player.sendSystemMessage(
                Component.translatable(
                        "item.neropower.decontaminant.result", after), true);
        // The cooldown applies even in creative, where the stack does not shrink.
        player.getCooldowns().addCooldown(stack, COOLDOWN);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
            TooltipDisplay display, Consumer<Component> tooltip,
            TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component
                .translatable("item.neropower.decontaminant.tooltip")
                .withStyle(ChatFormatting.GRAY));
    }
}
