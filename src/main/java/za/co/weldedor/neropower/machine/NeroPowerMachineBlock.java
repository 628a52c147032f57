package za.co.weldedor.neropower.machine;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Base of NeroPower's machine blocks: optional {@link #ALARM} and {@link #STATUS} states, ticking of
 * its own block entity type, the owner on placement, and the menu on use.
 */
public abstract class NeroPowerMachineBlock extends NeroTechMachineBlock {
    public static final BooleanProperty ALARM = BooleanProperty.create("alarm");
    public static final EnumProperty<VisualStatus> STATUS = EnumProperty.create("status", VisualStatus.class);

    /** The status face a block shows. */
    public enum VisualStatus implements StringRepresentable {
        IDLE, WORKING, STARVED, HOT, TRIPPED, FAILED;

        /** The face for a readout code (0 rest, 1 work, 2 stall, 3 hot, 4 trip, 5 fail). */
        public static VisualStatus fromReadout(int readout) {
            return switch (readout) {
                case 1 -> WORKING;
                case 2 -> STARVED;
                case 3 -> HOT;
                case 4 -> TRIPPED;
                case 5 -> FAILED;
                default -> IDLE;
            };
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    protected NeroPowerMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        if (hasAlarm()) registerDefaultState(defaultBlockState().setValue(ALARM, false));
    }

    /** Whether the block carries {@link #ALARM}; read while the state definition is built. */
    protected boolean hasAlarm() {
        return false;
    }

    /** Whether the block carries {@link #STATUS}; read while the state definition is built. */
    protected boolean hasStatus() {
        return false;
    }

    /** The block entity type this block ticks. */
    protected abstract BlockEntityType<? extends AbstractMachineBlockEntity> machineType();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        if (hasAlarm()) builder.add(ALARM);
        if (hasStatus()) builder.add(STATUS);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return type == machineType() ? super.getTicker(level, state, type) : null;
    }

    /** Sets the status face when the block has one and it differs. */
    public static void applyStatus(Level level, BlockPos pos, VisualStatus status) {
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(STATUS) && state.getValue(STATUS) != status) {
            level.setBlock(pos, state.setValue(STATUS, status), Block.UPDATE_CLIENTS);
        }
    }

    /** Sets the alarm when the block has one and it differs. */
    public static void applyAlarm(Level level, BlockPos pos, boolean on) {
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(ALARM) && state.getValue(ALARM) != on) {
            level.setBlock(pos, state.setValue(ALARM, on), Block.UPDATE_CLIENTS);
        }
    }

    /** Records {@code player} as the machine's last operator, where they may use it. */
    protected static void noteOperator(Level level, BlockPos pos, Player player) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof NeroPowerMachineBlockEntity machine
                && Protection.mayUse(player, machine)) {
            machine.setLastOperator(player.getUUID());
        }
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof NeroPowerMachineBlockEntity machine) {
            machine.setOwner(player.getUUID());
        }
    }

    /** Opens the machine's menu for a player who may use it. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof NeroPowerMachineBlockEntity machine) {
            if (!Protection.mayUse(player, machine)) return InteractionResult.FAIL;
            machine.setLastOperator(player.getUUID());
            player.openMenu(machine);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        if (level.getBlockEntity(pos) instanceof NeroPowerMachineBlockEntity machine) {
            machine.invalidateThermalLinks();
        }
    }
}
