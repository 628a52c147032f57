// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext (NeroPower build host; not the real class).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A use that places a block: into the clicked block if that is air, else next to it on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        this.pos = context.getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override public BlockPos getClickedPos() { return pos; }

    public Direction getHorizontalDirection() { return getPlayer() == null ? Direction.NORTH : getPlayer().getDirection(); }

    public boolean canPlace() { return getLevel().getBlockState(pos).isAir(); }
}
