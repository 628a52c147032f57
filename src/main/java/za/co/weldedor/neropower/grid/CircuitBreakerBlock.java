/*
 * Defines the circuit breaker machine block. It adds a TRIPPED blockstate next to the inherited
 * FACING and ALARM, creates a CircuitBreakerBlockEntity for each placed block, and hands resetting
 * and comparator output to that entity. A click on the front face of a tripped breaker resets it
 * on the server; any other click goes to the parent machine block's handling.
 */
package za.co.weldedor.neropower.grid;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.GridContent;

/**
 * Industrial Circuit Breaker — horizontal facing (default north): energy enters the BACK and
 * flows out the FRONT. The tripped state is mirrored in a blockstate.
 */
public class CircuitBreakerBlock extends NeroPowerMachineBlock {
    public static final BooleanProperty TRIPPED = BooleanProperty.create("tripped");
    public static final MapCodec<CircuitBreakerBlock> CODEC = BlockCodecs.simple(CircuitBreakerBlock::new);

    public CircuitBreakerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The super constructor builds stateDefinition through createBlockStateDefinition, so
        // TRIPPED already exists here; a new breaker starts untripped, facing north, with no
        // alarm.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ALARM, false)
                .setValue(TRIPPED, false));
    }

    @Override
    protected MapCodec<CircuitBreakerBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAlarm() {
        return true;
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return GridContent.CIRCUIT_BREAKER_BE.get();
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CircuitBreakerBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The super call adds the inherited properties first, and TRIPPED is appended after them.
        builder.add(TRIPPED);
    }

    /** Click the FRONT face of a tripped breaker to reset it. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // For example, with FACING north, clicking the north face of a tripped breaker resets it,
        // while clicking the south (back) face falls through to the parent handling.
        if (state.getValue(TRIPPED) && hit.getDirection() == state.getValue(FACING)) {
            // Short-circuit order means reset() runs only on the server and only on a breaker
            // entity; the message is sent only when reset() returns true.
            if (!level.isClientSide()
                    && level.getBlockEntity(pos) instanceof CircuitBreakerBlockEntity breaker
                    && breaker.reset() && player instanceof ServerPlayer serverPlayer) {
                // The true flag shows the message as an action-bar overlay instead of in chat.
                serverPlayer.sendSystemMessage(
                        Component.translatable("neropower.circuit_breaker.reset"), true);
            }
            // SUCCESS is returned even when reset() returns false or on the client, so parent
            // handling never runs for a front-face click on a tripped breaker.
            return InteractionResult.SUCCESS;
        }
        return super.useWithoutItem(state, level, pos, player, hit);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // A missing or different block entity gives signal 0.
        return level.getBlockEntity(pos) instanceof CircuitBreakerBlockEntity breaker
                ? breaker.comparatorSignal() : 0;
    }
}
