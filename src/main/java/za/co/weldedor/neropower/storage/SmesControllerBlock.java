/*
 * Declares the SMES controller as a machine block that always shows an alarm strip. Each placement
 * creates a new SmesControllerBlockEntity, and machineType returns the registered SMES controller
 * type, which must match that entity's type.
 */
package za.co.weldedor.neropower.storage;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.StorageContent;

/**
 * The SMES controller block.
 */
public class SmesControllerBlock extends NeroPowerMachineBlock {

    /**
     * Rebuilds the block from its properties alone, since the block keeps no other constructor
     * state to encode.
     */
    public static final MapCodec<SmesControllerBlock> CODEC =
            BlockCodecs.simple(SmesControllerBlock::new);

    public SmesControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<SmesControllerBlock> codec() {
        return CODEC;
    }

    /** The controller shows an alarm strip. */
    @Override
    protected boolean hasAlarm() {
        return true;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new entity is created for each position and state, holding that placement's own
        // machine state.
        return new SmesControllerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Resolved from the registry on each call, so it must be called only after content
        // registration has run.
        return StorageContent.SMES_CONTROLLER.get();
    }
}
