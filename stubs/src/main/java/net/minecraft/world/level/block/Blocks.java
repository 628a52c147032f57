// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (NeroPower build host; not the real class): the vanilla blocks NeroPower names or places.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers only eight blocks, a small part of Minecraft's vanilla set.
 */
public final class Blocks {
    /**
     * Air is a plain Block with default properties here, whereas Minecraft builds an AirBlock with
     * air, no-collision and no-loot-table properties.
     */
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER));
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).strength(5.0F, 6.0F).sound(SoundType.METAL));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5F, 6.0F));
    public static final Block GRAY_CONCRETE = register("gray_concrete", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(1.8F));
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(1.8F));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(1.8F));
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(0.3F).sound(SoundType.GLASS));

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = factory.apply(properties.setId(key));
        BuiltInRegistries.BLOCK.register(key, block);
        return block;
    }
}
