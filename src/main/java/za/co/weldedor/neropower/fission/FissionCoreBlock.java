/*
 * Block of the reactor controller. It supplies its codec, declares an alarm, lets a SCRAM key
 * bypass the menu, and creates a FissionCoreBlockEntity whose type is FISSION_CORE_TYPE. The rest
 * of its machine behaviour comes from NeroPowerMachineBlock.
 */
package za.co.weldedor.neropower.fission;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.tool.ScramKeyItem;

/** The Fission Core: the reactor's controller, set into one face of the casing; FACING is that face's outward normal. */
public class FissionCoreBlock extends NeroPowerMachineBlock {
    /**
     * BlockCodecs.simple builds the codec from the properties constructor, and codec() hands it
     * back for this block.
     */
    public static final MapCodec<FissionCoreBlock> CODEC = BlockCodecs.simple(FissionCoreBlock::new);

    public FissionCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FissionCoreBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAlarm() {
        // Marks the block as alarm-bearing; the block entity turns the alarm on and off through
        // NeroPowerMachineBlock.applyAlarm as its failure stage changes.
        return true;
    }

    /** The SCRAM key passes through to its own use instead of opening the menu. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.getItem() instanceof ScramKeyItem) return InteractionResult.PASS;
        // Every other item, and an empty hand, gets the base machine block's handling.
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FissionCoreBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Must name the same type the block entity passes to its own constructor.
        return FissionContent.FISSION_CORE_TYPE.get();
    }
}
