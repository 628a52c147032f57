package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Mod tag keys (block, item and fluid tags). Block and item tags live under the
 * {@code neropower} namespace.
 */
public final class ModTags {

    /** Blocks that store energy. */
    public static final TagKey<Block> ENERGY_STORAGES = block("energy_storages");

    /** Blocks that count as reactor interior. */
    public static final TagKey<Block> REACTOR_INTERIOR = block("reactor_interior");

    /** Control rod assembly blocks. */
    public static final TagKey<Block> CONTROL_ROD_ASSEMBLIES = block("control_rod_assemblies");

    /** Moderator blocks. */
    public static final TagKey<Block> MODERATORS = block("moderators");

    /** Blocks that act as a radiation barrier. */
    public static final TagKey<Block> RADIATION_BARRIER = block("radiation_barrier");

    /** Members of multiblock assemblies. */
    public static final TagKey<Block> MULTIBLOCK_PARTS = block("multiblock_parts");

    /** Radiation shielding items. */
    public static final TagKey<Item> RADIATION_SHIELDING = item("radiation_shielding");

    /** Lined radiation shielding items. */
    public static final TagKey<Item> RADIATION_SHIELDING_LINED =
            item("radiation_shielding_lined");

    /** Common steam fluid tag. */
    public static final TagKey<Fluid> C_STEAM = fluid("c", "steam");

    /** Common heavy water fluid tag. */
    public static final TagKey<Fluid> C_HEAVY_WATER = fluid("c", "heavy_water");

    /** Exhaust steam fluids. */
    public static final TagKey<Fluid> EXHAUST_STEAM = fluid("neropower", "exhaust_steam");

    private ModTags() {
    }

    private static TagKey<Block> block(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(
                "neropower", path));
    }

    private static TagKey<Item> item(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(
                "neropower", path));
    }

    private static TagKey<Fluid> fluid(String namespace, String path) {
        return TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath(namespace, path));
    }
}
