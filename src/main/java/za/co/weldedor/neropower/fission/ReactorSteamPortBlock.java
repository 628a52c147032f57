/*
 * Defines a reactor shell port block that reports a status, creates a ReactorSteamPortBlockEntity
 * for each placed block, and gives the machine base class the registered steam-port entity type.
 */
package za.co.weldedor.neropower.fission;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.registry.content.FissionContent;

/**
 * The Reactor Steam Port — a reactor shell port whose block entity holds a
 * coolant tank and a steam tank, and which shows a status.
 */
public class ReactorSteamPortBlock extends ReactorShellPortBlock {

    /**
     * Built from the constructor reference, so decoding needs nothing beyond the block properties.
     */
    public static final MapCodec<ReactorSteamPortBlock> CODEC = BlockCodecs.simple(ReactorSteamPortBlock::new);

    public ReactorSteamPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean hasStatus() {
        // Turns on the status display that the shell port parent offers.
        return true;
    }

    protected MapCodec<ReactorSteamPortBlock> codec() {
        return CODEC;
    }

    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Keep this entity class paired with the type returned by machineType below.
        return new ReactorSteamPortBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registry holder is resolved on each call, so this only works once registration has
        // run.
        return FissionContent.REACTOR_STEAM_PORT_TYPE.get();
    }
}
