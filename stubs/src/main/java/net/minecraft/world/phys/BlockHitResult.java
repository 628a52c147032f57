// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (NeroPower build host; not the real class).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * This stub always gives BLOCK, whereas Minecraft gives MISS for a result that missed.
     */
    public Type getType() {
        return Type.BLOCK;
    }
}
