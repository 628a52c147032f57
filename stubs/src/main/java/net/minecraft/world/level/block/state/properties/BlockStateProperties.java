// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties (NeroPower build host; not the real class).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only two of the real class's properties exist here.
 */
public final class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    private BlockStateProperties() {
    }
}
