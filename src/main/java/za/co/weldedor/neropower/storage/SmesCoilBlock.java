package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;

/**
 * One ring-coil block of a SMES build.
 *
 * <p>Each coil's shape follows the ring blocks it touches, and is updated whenever a horizontal
 * neighbour changes.
 */
public class SmesCoilBlock extends MultiblockPartBlock {

    /** Which way the tube runs through this coil. */
    public static final EnumProperty<SmesCoilShape> SHAPE = EnumProperty.create("shape", SmesCoilShape.class);

    public SmesCoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // STRAIGHT_X is also what SmesCoilShape.of returns when there are no ring neighbours.
        registerDefaultState(stateDefinition.any().setValue(SHAPE, SmesCoilShape.STRAIGHT_X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SHAPE);
    }

    /**
     * Whether a neighbour continues the ring as far as geometry is concerned: a coil or a controller.
     */
    public static boolean ringMember(BlockState state) {
        // A controller counts, so coils beside it turn toward it as if it were a coil.
        return state.getBlock() instanceof SmesCoilBlock
                || state.getBlock() instanceof SmesControllerBlock;
    }

    /** Works out the coil's shape from the horizontal faces it has ring neighbours on. */
    public static SmesCoilShape shapeAt(BlockGetter level, BlockPos pos) {
        // Only the four horizontal sides are read; blocks above, below or diagonal never change
        // the shape.
        return SmesCoilShape.of(
                ringMember(level.getBlockState(pos.north())),
                ringMember(level.getBlockState(pos.south())),
                ringMember(level.getBlockState(pos.east())),
                ringMember(level.getBlockState(pos.west())));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A new coil sets its own shape here, while coils already nearby reshape through
        // updateShape.
        return defaultBlockState().setValue(SHAPE,
                shapeAt(context.getLevel(), context.getClickedPos()));
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighbourPos, BlockState neighbourState,
            RandomSource random) {
        // Only horizontal neighbours affect the shape.
        if (direction.getAxis().isHorizontal() && state.is(this)) {
            // Recomputes from all four sides, not just the one that changed, because the shape
            // depends on the whole set.
            return state.setValue(SHAPE, shapeAt(level, pos));
        }
        return state;
    }
}
