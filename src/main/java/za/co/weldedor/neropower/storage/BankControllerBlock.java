/*
 * The battery bank controller block is a NeroPower machine block with a codec that rebuilds it
 * from its properties alone. It places a BankControllerBlockEntity and reports the registered
 * BATTERY_BANK_CONTROLLER type as its machine type.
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

/** The battery bank controller block. */
public class BankControllerBlock extends NeroPowerMachineBlock {

    /**
     * The codec needs only the constructor, because the block keeps no state beyond its
     * properties.
     */
    public static final MapCodec<BankControllerBlock> CODEC = BlockCodecs.simple(BankControllerBlock::new);

    public BankControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<BankControllerBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BankControllerBlockEntity(pos, state);
    }

    /**
     * The type is resolved on each call, so this must only run after block-entity types have
     * registered.
     */
    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return StorageContent.BATTERY_BANK_CONTROLLER.get();
    }
}
