/*
 * Registers three machine blocks (spent fuel pool, vitrifier, dry cask), their block items, four
 * plain items, and their block entity types and menus, all as static fields. The registrations run
 * when the class is initialised, which calling init() triggers. Each block item, block entity type
 * and menu factory reads its block entry through get() inside a lambda, so the block is fetched
 * only when the registry runs that factory. The list methods give callers groupings of these
 * entries, and two item tag keys and an identifier are exposed for lookups.
 */
package za.co.weldedor.neropower.registry.content;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.backend.DryCaskBlock;
import za.co.weldedor.neropower.backend.DryCaskBlockEntity;
import za.co.weldedor.neropower.backend.DryCaskMenu;
import za.co.weldedor.neropower.backend.SpentFuelPoolBlock;
import za.co.weldedor.neropower.backend.SpentFuelPoolBlockEntity;
import za.co.weldedor.neropower.backend.SpentFuelPoolMenu;
import za.co.weldedor.neropower.backend.VitrifierBlock;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.backend.VitrifierMenu;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

public final class BackEndContent {
    /**
     * Built directly as neropower:hot_spent_fuel_rod, the same path FissionContent passes when it
     * registers its hot spent fuel rod item. It is a plain identifier, so holding it neither loads
     * FissionContent nor registers anything.
     */
    public static final Identifier HOT_SPENT_FUEL_ROD_ID = Identifier.fromNamespaceAndPath(
            "neropower",
            "hot_spent_fuel_rod");
    /**
     * A tag key only names a tag in the item registry; creating it does not decide which items
     * belong to it. itemTag turns "vitrifiable" into neropower:vitrifiable.
     */
    public static final TagKey<Item> VITRIFIABLE = itemTag("vitrifiable");
    public static final TagKey<Item> CASK_STORABLE = itemTag("cask_storable");

    /**
     * The three machine blocks are declared before the items, entity types and menus that call
     * get() on them, so these static fields are already assigned when the later factories refer to
     * them.
     */
    public static final RegistrationProvider.RegistryEntry<SpentFuelPoolBlock> SPENT_FUEL_POOL = ModBlocks.register(
            "spent_fuel_pool",
            SpentFuelPoolBlock::new);
    public static final RegistrationProvider.RegistryEntry<VitrifierBlock> VITRIFIER = ModBlocks.register(
            "vitrifier",
            VitrifierBlock::new);
    public static final RegistrationProvider.RegistryEntry<DryCaskBlock> DRY_CASK = ModBlocks.register(
            "dry_cask",
            DryCaskBlock::new);

    /**
     * Each block item reuses its block's registry name and pulls the block with get() inside the
     * factory. A static field read inside a lambda happens when the lambda runs, not when this
     * field is initialised.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> SPENT_FUEL_POOL_ITEM = ModItems.ITEMS.register(
            "spent_fuel_pool",
            key -> new BlockItem(SPENT_FUEL_POOL.get(), new Item.Properties().setId(key)));
    public static final RegistrationProvider.RegistryEntry<BlockItem> VITRIFIER_ITEM = ModItems.ITEMS.register(
            "vitrifier",
            key -> new BlockItem(VITRIFIER.get(), new Item.Properties().setId(key)));
    public static final RegistrationProvider.RegistryEntry<BlockItem> DRY_CASK_ITEM = ModItems.ITEMS.register(
            "dry_cask",
            key -> new BlockItem(DRY_CASK.get(), new Item.Properties().setId(key)));

    /**
     * Plain items built by item(), with default properties apart from the id, so they keep the
     * default stack size.
     */
    public static final RegistrationProvider.RegistryEntry<Item> FISSION_RESIDUE = item("fission_residue");
    public static final RegistrationProvider.RegistryEntry<Item> VITRIFIED_WASTE = item("vitrified_waste");
    public static final RegistrationProvider.RegistryEntry<Item> BETA_CAPSULE = item("beta_capsule");
    public static final RegistrationProvider.RegistryEntry<Item> SPENT_BETA_CAPSULE = item("spent_beta_capsule");

    /**
     * Each type is built by BlockEntityTypeCompat from the entity constructor reference and the
     * block fetched with get(), under the same name as the block.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<SpentFuelPoolBlockEntity>> SPENT_FUEL_POOL_TYPE = ModBlockEntities.BLOCK_ENTITIES.register(
            "spent_fuel_pool",
            key -> BlockEntityTypeCompat.create(
                    SpentFuelPoolBlockEntity::new,
                    SPENT_FUEL_POOL.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<VitrifierBlockEntity>> VITRIFIER_TYPE = ModBlockEntities.BLOCK_ENTITIES.register(
            "vitrifier",
            key -> BlockEntityTypeCompat.create(
                    VitrifierBlockEntity::new,
                    VITRIFIER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<DryCaskBlockEntity>> DRY_CASK_TYPE = ModBlockEntities.BLOCK_ENTITIES.register(
            "dry_cask",
            key -> BlockEntityTypeCompat.create(
                    DryCaskBlockEntity::new,
                    DRY_CASK.get()));

    /**
     * Menu types use the vanilla feature set, so they are not gated behind experimental feature
     * flags; the menu constructor reference is the factory for each menu instance.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<SpentFuelPoolMenu>> SPENT_FUEL_POOL_MENU = ModMenuTypes.MENUS.register(
            "spent_fuel_pool",
            key -> new MenuType<>(SpentFuelPoolMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<VitrifierMenu>> VITRIFIER_MENU = ModMenuTypes.MENUS.register(
            "vitrifier",
            key -> new MenuType<>(VitrifierMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<DryCaskMenu>> DRY_CASK_MENU = ModMenuTypes.MENUS.register(
            "dry_cask",
            key -> new MenuType<>(DryCaskMenu::new, FeatureFlags.VANILLA_SET));

    private BackEndContent() {
    }

    /**
     * The body is empty: calling any static method forces class initialisation, which runs every
     * static field above, and so every registration, in declaration order.
     */
    public static void init() {
    }

    /**
     * Only the vitrifier's type is in this group; the pool and the cask appear only in itemTypes.
     * Each element is a bound method reference, so VITRIFIER_TYPE is read when the list is built,
     * while the type itself is resolved only when the caller calls get().
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(VITRIFIER_TYPE::get);
    }

    /**
     * All three back-end types belong to this group. List.of gives an unmodifiable list, so
     * callers cannot add to it.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> itemTypes() {
        return List.of(SPENT_FUEL_POOL_TYPE::get, VITRIFIER_TYPE::get, DRY_CASK_TYPE::get);
    }

    /**
     * Returns the block items rather than the blocks, in pool, vitrifier, cask order.
     */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeBlocks() {
        return List.of(SPENT_FUEL_POOL_ITEM, VITRIFIER_ITEM, DRY_CASK_ITEM);
    }

    /**
     * The four plain items, kept separate from creativeBlocks.
     */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeItems() {
        return List.of(FISSION_RESIDUE, VITRIFIED_WASTE, BETA_CAPSULE, SPENT_BETA_CAPSULE);
    }

    /**
     * Shared factory for the plain items: the key the registry supplies becomes the item's id
     * through setId, and every other property keeps its default.
     */
    private static RegistrationProvider.RegistryEntry<Item> item(String name) {
        return ModItems.ITEMS.register(name, key -> new Item(new Item.Properties().setId(key)));
    }

    /**
     * The namespace is always neropower and the path is whatever the caller passes; for example,
     * "cask_storable" gives neropower:cask_storable.
     */
    private static TagKey<Item> itemTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("neropower", path));
    }
}
