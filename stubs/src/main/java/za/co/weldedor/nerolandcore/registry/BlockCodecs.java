// Replacement for Neroland Core's BlockCodecs, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.registry;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Block codecs for blocks built from their properties alone. */
public final class BlockCodecs {
    private BlockCodecs() {
    }

    /** A codec that rebuilds the block from default properties (the stand-in host does not encode properties). */
    public static <B extends Block> MapCodec<B> simple(Function<BlockBehaviour.Properties, B> factory) {
        return new MapCodec<>() {
            @Override
            public void encode(B value, CompoundTag into) {
            }

            @Override
            public B decode(CompoundTag from) {
                return factory.apply(BlockBehaviour.Properties.of());
            }
        };
    }
}
