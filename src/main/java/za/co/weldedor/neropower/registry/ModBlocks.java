/*
 * Owns the neropower block registry provider and a helper that registers machine blocks with one
 * set of default properties. Content holders call register and keep the entry it returns.
 */
package za.co.weldedor.neropower.registry;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** The block registry. */
public final class ModBlocks {

    public static final RegistrationProvider<Block> BLOCKS =
            RegistrationProvider.get(Registries.BLOCK, "neropower");

    private ModBlocks() {
    }

    /** Registers a machine block built from the default machine properties. */
    public static <B extends Block> RegistrationProvider.RegistryEntry<B> register(
            String name, Function<BlockBehaviour.Properties, B> factory) {
        // The factory runs only when the registry fills, and it receives the key so setId can tag
        // the properties. Every block registered here is metal in colour and sound, has strength
        // 3.5 and needs the right tool to drop. It also uses noOcclusion, so neighbouring faces
        // are not culled against it.
        return BLOCKS.register(name, key -> factory.apply(BlockBehaviour.Properties.of()
                .setId(key)
                .mapColor(MapColor.METAL)
                .strength(3.5F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .noOcclusion()));
    }

    /** Class-load hook. */
    public static void init() {
    }
}
