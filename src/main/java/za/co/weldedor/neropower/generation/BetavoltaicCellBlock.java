/*
 * Declares the Betavoltaic Cell block: its codec, a status face, and the block entity it creates
 * and ticks.
 */
package za.co.weldedor.neropower.generation;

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
import za.co.weldedor.neropower.registry.content.GenerationContent;

/** Betavoltaic Cell block — bound to {@link BetavoltaicCellBlockEntity}, with a status face. */
public class BetavoltaicCellBlock extends NeroPowerMachineBlock {

    /**
     * Built from the constructor alone, so the block carries no extra codec fields.
     */
    public static final MapCodec<BetavoltaicCellBlock> CODEC = BlockCodecs.simple(BetavoltaicCellBlock::new);

    public BetavoltaicCellBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<BetavoltaicCellBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasStatus() {
        // Read by the base class while the state definition is built, so it must stay constant;
        // returning true adds the STATUS property that applyStatus writes.
        return true;
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The base getTicker returns a ticker only for this type, so it must match the type of the
        // entity newBlockEntity creates.
        return GenerationContent.BETAVOLTAIC_CELL_TYPE.get();
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(final BlockPos pos, final BlockState blockState) {
        return new BetavoltaicCellBlockEntity(pos, blockState);
    }
}
