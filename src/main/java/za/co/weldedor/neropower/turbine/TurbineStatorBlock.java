/*
 * Models a turbine stator block whose state holds an axis and a winding tier. Placement takes the
 * axis from the clicked face, and rotation remaps it through rotateAxis. Using an item on the
 * block turns the stack into a tier by checking three item tags, highest first. An unwound stator
 * then takes that tier on the server, calls notifyChanged and uses up one item, while any other
 * use falls through to the parent block's handling.
 */
package za.co.weldedor.neropower.turbine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;

/**
 * A turbine stator part with an axis and a coil winding, wound by using a
 * coil item on it.
 */
public class TurbineStatorBlock extends MultiblockPartBlock {

    /**
     * Built from the constructor and handed back by codec().
     */
    public static final MapCodec<TurbineStatorBlock> CODEC = BlockCodecs.simple(TurbineStatorBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    /**
     * Stores the WindingTier enum in the block state, so each tier is its own state of this block.
     */
    public static final EnumProperty<WindingTier> WINDING = EnumProperty.create("winding", WindingTier.class);

    public static final TagKey<Item> COILS_TIER1 = coilTag("tier1");
    public static final TagKey<Item> COILS_TIER2 = coilTag("tier2");
    public static final TagKey<Item> COILS_TIER3 = coilTag("tier3");

    public TurbineStatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unwound.
        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.Z)
                .setValue(WINDING, WindingTier.NONE));
    }

    private static TagKey<Item> coilTag(String tier) {
        // The three tags resolve to nerotech:coils/tier1, nerotech:coils/tier2 and
        // nerotech:coils/tier3.
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("nerotech", "coils/" + tier));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before the constructor's default state can set
        // them.
        builder.add(AXIS, WINDING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Only the axis changes from the default state, so a placed stator always starts with no
        // winding. For example, clicking the top of a block gives Y, and clicking a north or south
        // face gives Z.
        return defaultBlockState().setValue(AXIS, ctx.getClickedFace().getAxis());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(AXIS, rotateAxis(state.getValue(AXIS), rotation));
    }

    /** Applies a horizontal rotation to an axis: a quarter-turn swaps X and Z,
     *  and Y is unchanged. */
    static Direction.Axis rotateAxis(Direction.Axis axis, Rotation rotation) {
        if (axis == Direction.Axis.Y) {
            return axis;
        }
        return switch (rotation) {
            // For example, X with CLOCKWISE_90 gives Z, while CLOCKWISE_180 and NONE fall to
            // default and keep X, since a half-turn leaves an axis unchanged.
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> axis == Direction.Axis.X
                    ? Direction.Axis.Z
                    : Direction.Axis.X;
            default -> axis;
        };
    }

    public static WindingTier winding(BlockState state) {
        // States without WINDING read as NONE instead of making getValue throw.
        return state.hasProperty(WINDING) ? state.getValue(WINDING) : WindingTier.NONE;
    }

    /** The tier a coil stack gives, highest matching tag first, or
     *  {@link WindingTier#NONE} for anything else. */
    public static WindingTier windingOf(ItemStack stack) {
        // An empty hand gives NONE before any tag check.
        if (stack.isEmpty()) {
            return WindingTier.NONE;
        }
        // The order sets the priority: a stack tagged both tier3 and tier1 winds as TIER3.
        if (stack.is(COILS_TIER3)) {
            return WindingTier.TIER3;
        }
        if (stack.is(COILS_TIER2)) {
            return WindingTier.TIER2;
        }
        if (stack.is(COILS_TIER1)) {
            return WindingTier.TIER1;
        }
        return WindingTier.NONE;
    }

    /** Winds an unwound stator with the held coil, consuming one unless the
     *  player has infinite materials. A wound stator is not rewound. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                          BlockPos pos, Player player, InteractionHand hand,
                                          BlockHitResult hit) {
        WindingTier tier = windingOf(stack);
        // Skipped for non-coil stacks and for stators already wound, so a tier2 coil used on a
        // tier1 stator goes to the parent handler.
        if (tier != WindingTier.NONE && winding(state) == WindingTier.NONE) {
            // The client returns SUCCESS without changing the world, and the state change and the
            // item use happen on the server.
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(WINDING, tier), Block.UPDATE_ALL);
                // Called once the new winding has been written.
                notifyChanged(level, pos);
                // Otherwise a stack of 5 coils drops to 4.
                if (!player.hasInfiniteMaterials()) {
                    stack.shrink(1);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
