/*
 * Registers two generator machines, a fuel cell and a betavoltaic cell, each with a block item,
 * block entity type and menu. These are static fields whose registrations run when init()
 * initialises the class. The item, entity type and menu factories read their block through get()
 * inside the lambda. The list methods group the entity types for callers: the fuel cell sits in
 * the energy, gas and fluid groups, and the betavoltaic cell in the energy and item groups.
 */
package za.co.weldedor.neropower.registry.content;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.generation.BetavoltaicCellBlock;
import za.co.weldedor.neropower.generation.BetavoltaicCellBlockEntity;
import za.co.weldedor.neropower.generation.BetavoltaicCellMenu;
import za.co.weldedor.neropower.generation.FuelCellBlock;
import za.co.weldedor.neropower.generation.FuelCellBlockEntity;
import za.co.weldedor.neropower.generation.FuelCellMenu;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

public final class GenerationContent {
    /**
     * Both blocks are built from constructor references by ModBlocks.register. Each shares its
     * name with the item, entity type and menu registered below; those live in separate
     * registries, so the repeated names do not clash.
     */
    public static final RegistrationProvider.RegistryEntry<FuelCellBlock> FUEL_CELL = ModBlocks.register(
            "fuel_cell",
            FuelCellBlock::new);
    public static final RegistrationProvider.RegistryEntry<BetavoltaicCellBlock> BETAVOLTAIC_CELL = ModBlocks
            .register("betavoltaic_cell", BetavoltaicCellBlock::new);

    /**
     * This class registers only block items and no standalone items, each pulling its block with
     * get() when the factory runs.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> FUEL_CELL_ITEM = ModItems.ITEMS.register(
            "fuel_cell",
            key -> new BlockItem(FUEL_CELL.get(), new Item.Properties().setId(key)));
    public static final RegistrationProvider.RegistryEntry<BlockItem> BETAVOLTAIC_CELL_ITEM = ModItems.ITEMS.register(
            "betavoltaic_cell",
            key -> new BlockItem(BETAVOLTAIC_CELL.get(), new Item.Properties().setId(key)));

    /**
     * Each type is built from the entity constructor and the block fetched inside the factory.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FuelCellBlockEntity>> FUEL_CELL_TYPE = ModBlockEntities.BLOCK_ENTITIES
            .register("fuel_cell", key -> BlockEntityTypeCompat.create(
                    FuelCellBlockEntity::new,
                    FUEL_CELL.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BetavoltaicCellBlockEntity>> BETAVOLTAIC_CELL_TYPE = ModBlockEntities.BLOCK_ENTITIES
            .register("betavoltaic_cell", key -> BlockEntityTypeCompat.create(
                    BetavoltaicCellBlockEntity::new,
                    BETAVOLTAIC_CELL.get()));

    /**
     * Both menus use the vanilla feature set, so no experimental flag gates them.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<FuelCellMenu>> FUEL_CELL_MENU = ModMenuTypes.MENUS
            .register("fuel_cell", key -> new MenuType<>(FuelCellMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<BetavoltaicCellMenu>> BETAVOLTAIC_CELL_MENU = ModMenuTypes.MENUS
            .register("betavoltaic_cell", key -> new MenuType<>(BetavoltaicCellMenu::new, FeatureFlags.VANILLA_SET));

    private GenerationContent() {
    }

    /**
     * The empty body only forces class initialisation, which runs the registrations above in
     * declaration order.
     */
    public static void init() {
    }

    /**
     * Both generators are in the energy group; each element resolves its type only when the caller
     * calls get().
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(FUEL_CELL_TYPE::get, BETAVOLTAIC_CELL_TYPE::get);
    }

    /**
     * Only the fuel cell is in the gas group, and each call builds a new unmodifiable list.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> gasTypes() {
        return List.of(FUEL_CELL_TYPE::get);
    }

    /**
     * The fuel cell is also the only member of the fluid group.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> fluidTypes() {
        return List.of(FUEL_CELL_TYPE::get);
    }

    /**
     * Only the betavoltaic cell is in the item group.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> itemTypes() {
        return List.of(BETAVOLTAIC_CELL_TYPE::get);
    }

    /**
     * Returns block items only; unlike the other two content classes, this one has no
     * creativeItems method.
     */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeBlocks() {
        return List.of(FUEL_CELL_ITEM, BETAVOLTAIC_CELL_ITEM);
    }
}
