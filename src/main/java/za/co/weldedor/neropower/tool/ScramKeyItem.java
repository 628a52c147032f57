package za.co.weldedor.neropower.tool;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import za.co.weldedor.neropower.fission.FissionCoreBlockEntity;
import za.co.weldedor.neropower.fission.FissionTooltipItem;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.ModSounds;

/**
 * The SCRAM key: right-click the core, or right-click near a formed reactor, to scram it.
 */
public class ScramKeyItem extends FissionTooltipItem {
    /** Ticks between uses. */
    public static final int COOLDOWN = 20;

    public ScramKeyItem(Item.Properties properties) {
        super(properties, "item.neropower.scram_key.tooltip");
    }

    /** How far from the clicked block to search for a formed reactor core. */
    static final int SEARCH = 6;

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel() instanceof ServerLevel level && context.getPlayer() instanceof ServerPlayer player) {
            BlockPos clicked = context.getClickedPos();
            FissionCoreBlockEntity core = reactorAt(level, clicked);
            if (core == null) {
                return InteractionResult.PASS;
            }
            if (!Protection.get().mayInteract(player, level, core.getBlockPos())) {
                return InteractionResult.FAIL;
            }
            ItemStack stack = context.getItemInHand();
            if (core.scrammed()) {
                player.sendSystemMessage(Component.translatable("message.neropower.scram_key.already"), true);
            } else {
                core.requestScram();
                level.playSound(null, clicked, ModSounds.SCRAM_KEY_TURN.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
                player.sendSystemMessage(Component.translatable("message.neropower.scram_key.scrammed"), true);
            }
            player.getCooldowns().addCooldown(stack, COOLDOWN);
            return InteractionResult.SUCCESS;
        }
        return context.getLevel().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * The core a click means: the block you hit if it is the core, otherwise the nearest
     * formed core within the search box whose shell reaches the clicked block; null when
     * no core is near enough.
     */
    static FissionCoreBlockEntity reactorAt(ServerLevel level, BlockPos clicked) {
        if (level.getBlockEntity(clicked) instanceof FissionCoreBlockEntity direct) {
            return direct;
        }
        FissionCoreBlockEntity best = null;
        int bestDist = Integer.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(clicked.offset(-SEARCH, -SEARCH, -SEARCH),
                clicked.offset(SEARCH, SEARCH, SEARCH))) {
            if (level.getBlockEntity(p) instanceof FissionCoreBlockEntity core && core.formed()) {
                int d = Math.max(Math.abs(p.getX() - clicked.getX()),
                        Math.max(Math.abs(p.getY() - clicked.getY()), Math.abs(p.getZ() - clicked.getZ())));
                // Skip cores whose shell cannot reach the clicked block; keep the nearest.
                if (d <= core.shellSize() - 1 && d < bestDist) {
                    best = core;
                    bestDist = d;
                }
            }
        }
        return best;
    }
}
