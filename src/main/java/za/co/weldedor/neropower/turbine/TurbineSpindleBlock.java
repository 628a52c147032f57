package za.co.weldedor.neropower.turbine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;

/**
 * A turbine shaft segment with an axis and a vane slot.
 */
public class TurbineSpindleBlock extends MultiblockPartBlock {

    public static final MapCodec<TurbineSpindleBlock> CODEC = BlockCodecs.simple(TurbineSpindleBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    public static final EnumProperty<VaneTier> VANES = EnumProperty.create("vanes", VaneTier.class);

    public TurbineSpindleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts as a bare shaft.
        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.Z)
                .setValue(VANES, VaneTier.NONE));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, VANES);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(AXIS, ctx.getClickedFace().getAxis());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(AXIS, TurbineStatorBlock.rotateAxis(state.getValue(AXIS), rotation));
    }

    /** The mounted vane tier, or {@link VaneTier#NONE} for a bare shaft or a
     *  block that is not a spindle at all. */
    public static VaneTier vanes(BlockState state) {
        return state.hasProperty(VANES) ? state.getValue(VANES) : VaneTier.NONE;
    }

    /**
     * Mounts vanes on a bare shaft. It only writes when the slot is empty, so
     * mounted vanes are never overwritten.
     */
    public static boolean mount(Level level, BlockPos pos, BlockState state, VaneTier tier) {
        if (tier == VaneTier.NONE || !state.hasProperty(VANES) || state.getValue(VANES) != VaneTier.NONE) {
            return false;
        }
        level.setBlock(pos, state.setValue(VANES, tier), Block.UPDATE_ALL);
        notifyChanged(level, pos);
        return true;
    }

    /** Removes the vanes, leaving a bare shaft. */
    public static void shed(Level level, BlockPos pos, BlockState state) {
        if (state.hasProperty(VANES) && state.getValue(VANES) != VaneTier.NONE) {
            level.setBlock(pos, state.setValue(VANES, VaneTier.NONE), Block.UPDATE_ALL);
        }
    }
}
