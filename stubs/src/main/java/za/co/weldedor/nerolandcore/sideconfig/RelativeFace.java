// Replacement for Neroland Core's sideconfig.RelativeFace, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

import net.minecraft.core.Direction;

/** A face named relative to the machine's front. */
public enum RelativeFace {
    FRONT, BACK, LEFT, RIGHT, TOP, BOTTOM;

    /** The relative name of absolute {@code side} on a machine facing {@code facing}. */
    public static RelativeFace of(Direction facing, Direction side) {
        if (side == Direction.UP) return TOP;
        if (side == Direction.DOWN) return BOTTOM;
        if (side == facing) return FRONT;
        if (side == facing.getOpposite()) return BACK;
        if (facing.getAxis() == Direction.Axis.Y) return LEFT;
        return side == facing.getClockWise() ? LEFT : RIGHT;
    }
}
