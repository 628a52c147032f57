// Replacement for Neroland Core's BlockEntityTypeCompat, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Builds a block-entity type across the game versions the core supports. */
public final class BlockEntityTypeCompat {
    private BlockEntityTypeCompat() {
    }

    public static <T extends BlockEntity> BlockEntityType<T> create(BlockEntityType.BlockEntitySupplier<T> factory,
            Block... blocks) {
        return new BlockEntityType<>(factory, blocks);
    }
}
