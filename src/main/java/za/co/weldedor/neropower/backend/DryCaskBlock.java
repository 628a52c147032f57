/*
 * Defines the Dry Cask block. It creates a DryCaskBlockEntity for each placed block, reports the
 * Dry Cask entity type from BackEndContent as its machine type, and turns on the status face
 * through hasStatus.
 */
package za.co.weldedor.neropower.backend;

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
import za.co.weldedor.neropower.registry.content.BackEndContent;

/**
 * The Dry Cask block: a passive store for spent fuel and waste, with a status face.
 */
public class DryCaskBlock extends NeroPowerMachineBlock {
    /**
     * The codec is built from the constructor that takes only the block properties, so that
     * constructor must keep this signature.
     */
    public static final MapCodec<DryCaskBlock> CODEC = BlockCodecs.simple(DryCaskBlock::new);

    public DryCaskBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean hasStatus() {
        return true;
    }

    @Override
    protected MapCodec<DryCaskBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity created here and the type machineType returns must stay the same kind of
        // machine.
        return new DryCaskBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The registered type is looked up on each call rather than kept in a field.
        return BackEndContent.DRY_CASK_TYPE.get();
    }
}
