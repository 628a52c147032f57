// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (NeroPower build host; not the real class).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A server player's game mode and its block interactions. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }

    /** A right-click on a block, as vanilla runs it: the block's item use, its empty-hand use, then the item's use. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) {
            if (level.getBlockEntity(pos) instanceof MenuProvider provider) {
                player.openMenu(provider);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }
        // The block's use always runs here; Minecraft skips it when the player is sneaking while
        // holding an item in either hand.
        InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
        if (result.consumesAction()) return result;
        if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
            InteractionResult empty = state.useWithoutItem(level, player, hit);
            if (empty.consumesAction()) return empty;
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(level, player, hand, stack, hit);
        if (!player.hasInfiniteMaterials()) return stack.useOn(context);
        int count = stack.getCount();
        InteractionResult used = stack.useOn(context);
        stack.setCount(count);
        return used;
    }

    /** A right-click in the air: the held item's use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Only the item's use runs here; Minecraft's version also returns PASS for spectators and
        // for items on cooldown, and puts the resulting stack into the hand.
        return stack.getItem().use(level, player, hand);
    }
}
