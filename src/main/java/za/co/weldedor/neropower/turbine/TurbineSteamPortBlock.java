/*
 * Turbine side-port block whose block state stores a port mode, which a player advances by using
 * the block with an empty hand. The mode lives only in the block state, and mode() reads it back
 * for other code. Placing or removing the port calls MultiblockPartBlock.notifyChanged so the
 * surrounding turbine structure can react to the change. Each placed port gets a
 * TurbineSteamPortBlockEntity, and machineType() reports the registered type for that entity.
 */
package za.co.weldedor.neropower.turbine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;
import za.co.weldedor.neropower.registry.content.TurbineContent;

/**
 * A turbine multiblock side port. Using it cycles its mode (inlet, exhaust, vent), which
 * chooses which of the turbine's media its fluid faces carry.
 */
public class TurbineSteamPortBlock extends NeroPowerMachineBlock {

    public static final MapCodec<TurbineSteamPortBlock> CODEC = BlockCodecs.simple(TurbineSteamPortBlock::new);
    /**
     * Registered in createBlockStateDefinition; its allowed values are the PortMode constants.
     */
    public static final EnumProperty<PortMode> PORT_MODE =
            EnumProperty.create("port_mode", PortMode.class);

    public TurbineSteamPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<TurbineSteamPortBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasStatus() {
        return true;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps the inherited properties in the definition alongside
        // PORT_MODE.
        super.createBlockStateDefinition(builder);
        builder.add(PORT_MODE);
    }

    /** The port's media mode. */
    public static PortMode mode(BlockState state) {
        // Falls back to INLET when the state has no PORT_MODE property, such as a state from
        // another block, so callers always get a mode.
        return state.hasProperty(PORT_MODE) ? state.getValue(PORT_MODE) : PortMode.INLET;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // Runs on both client and server, before the side check.
        noteOperator(level, pos, player);
        // Only the server changes the state and messages the player; both sides return SUCCESS so
        // the use counts as handled.
        if (!level.isClientSide()) {
            PortMode next = mode(state).next();
            // UPDATE_ALL notifies neighbours and sends the new state to clients.
            level.setBlock(pos, state.setValue(PORT_MODE, next), UPDATE_ALL);
            // The inner key is built from the new mode's serialized name; a mode serialized as
            // "vent" gives gui.neropower.turbine.port_mode.vent.
            player.sendSystemMessage(Component.translatable(
                    "message.neropower.turbine_steam_port.mode",
                    Component.translatable("gui.neropower.turbine.port_mode." + next.getSerializedName())));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Cycling the mode through setBlock also calls onPlace with the same block as oldState, so
        // this check limits multiblock notification to real placements.
        if (!oldState.is(state.getBlock()))
            MultiblockPartBlock.notifyChanged(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        // Removal notifies unconditionally, because the block is always gone at this point.
        MultiblockPartBlock.notifyChanged(level, pos);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TurbineSteamPortBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return TurbineContent.TURBINE_STEAM_PORT_TYPE.get();
    }
}
