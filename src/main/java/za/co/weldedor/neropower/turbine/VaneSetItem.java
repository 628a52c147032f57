/*
 * Fits a vane set's tier onto a turbine spindle block that the item is used on, and consumes one
 * item when the spindle accepts it.
 */
package za.co.weldedor.neropower.turbine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A set of turbine vanes of one {@link VaneTier}; used on a bare spindle it fits its vanes there.
 */
public class VaneSetItem extends Item {

    private final VaneTier tier;

    public VaneSetItem(Item.Properties properties, VaneTier tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Any other block gets PASS, so the use falls through to other handling.
        if (!(state.getBlock() instanceof TurbineSpindleBlock)) {
            return InteractionResult.PASS;
        }
        // The client does not mount anything. It answers SUCCESS only for a spindle whose state
        // shows VaneTier.NONE, as its guess at the server's outcome.
        if (level.isClientSide()) {
            return TurbineSpindleBlock.vanes(state) == VaneTier.NONE ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // A refused mount returns PASS and leaves the stack as it was.
        if (!TurbineSpindleBlock.mount(level, pos, state, tier)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        // A use with no player still consumes an item. Only a player with infinite materials keeps
        // the stack.
        if (player == null || !player.hasInfiniteMaterials()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
