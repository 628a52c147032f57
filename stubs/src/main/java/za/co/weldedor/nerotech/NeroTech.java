// Replacement for NeroTech's mod entry and content, written from the ids NeroPower reads.
package za.co.weldedor.nerotech;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeroTech's focus lenses, coils, radiator and cryo coolant, registered when the loader constructs the mod. */
@Mod("nerotech")
public final class NeroTech {
    /** The quartz focus lens; glacite, ember and void lenses are registered beside it. */
    public static final Item QUARTZ_FOCUS_LENS = item("quartz_focus_lens");
    /** The tier-1 coil; {@code gold_coil} (tier 2) and {@code netherite_coil} (tier 3) are registered beside it. */
    public static final Item COPPER_COIL = item("copper_coil");
    /** A plain radiator block, with its item. */
    public static final Block RADIATOR = block("radiator");
    private static final FluidType CRYO_COOLANT_TYPE = NeoForgeRegistries.FLUID_TYPES.register(
            key(NeoForgeRegistries.Keys.FLUID_TYPES, "cryo_coolant"),
            new FluidType(FluidType.Properties.create().descriptionId("fluid.nerotech.cryo_coolant")));
    /** Cryo coolant, a tank-only fluid with its fluid type. */
    public static final Fluid CRYO_COOLANT = BuiltInRegistries.FLUID.register(key(Registries.FLUID, "cryo_coolant"),
            new Fluid() {
                @Override
                public boolean isSource(FluidState state) {
                    return true;
                }

                @Override
                public FluidType getFluidType() {
                    return CRYO_COOLANT_TYPE;
                }
            });

    static {
        for (String path : new String[] {"glacite_focus_lens", "ember_focus_lens", "void_focus_lens",
                "gold_coil", "netherite_coil"}) {
            item(path);
        }
    }

    private static Item item(String path) {
        ResourceKey<Item> key = key(Registries.ITEM, path);
        return BuiltInRegistries.ITEM.register(key, new Item(new Item.Properties().setId(key)));
    }

    private static Block block(String path) {
        ResourceKey<Block> key = key(Registries.BLOCK, path);
        Block block = BuiltInRegistries.BLOCK.register(key, new Block(BlockBehaviour.Properties.of().setId(key)));
        ResourceKey<Item> itemKey = key(Registries.ITEM, path);
        BuiltInRegistries.ITEM.register(itemKey, new BlockItem(block, new Item.Properties().setId(itemKey)));
        return block;
    }

    private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String path) {
        return ResourceKey.create(registry, Identifier.fromNamespaceAndPath("nerotech", path));
    }
}
