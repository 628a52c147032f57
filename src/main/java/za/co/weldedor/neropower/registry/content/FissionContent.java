/*
 * Registers the fission content: six structural part blocks plus a core, a steam port and a
 * control computer, a block item for each, fuel and control-rod items, three block entity types
 * and two menus. Every entry is a static field, so calling init() initialises the class and runs
 * the registrations in declaration order. Block items, entity types and menus fetch their block
 * through get() inside the registry factory. The part blocks are all MultiblockPartBlock with
 * vanilla properties; the list methods expose type groupings and the creative ordering.
 */
package za.co.weldedor.neropower.registry.content;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import za.co.weldedor.nerolandcore.ore.CoreOres;
import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.fission.FissionCoreBlock;
import za.co.weldedor.neropower.fission.FissionCoreBlockEntity;
import za.co.weldedor.neropower.fission.FissionCoreMenu;
import za.co.weldedor.neropower.fission.FissionTooltipItem;
import za.co.weldedor.neropower.fission.ReactorControlComputerBlock;
import za.co.weldedor.neropower.fission.ReactorControlComputerBlockEntity;
import za.co.weldedor.neropower.fission.ReactorControlComputerMenu;
import za.co.weldedor.neropower.fission.ReactorSteamPortBlock;
import za.co.weldedor.neropower.fission.ReactorSteamPortBlockEntity;
import za.co.weldedor.neropower.machine.HintBlockItem;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

public final class FissionContent {
    /**
     * The part blocks are built inline rather than through ModBlocks.register. strength(3.0F) sets
     * both hardness and blast resistance to 3.0, and requiresCorrectToolForDrops makes the block
     * drop nothing when broken with the wrong tool.
     */
    public static final RegistrationProvider.RegistryEntry<Block> GRAPHITE_MODERATOR = ModBlocks.BLOCKS.register(
            "graphite_moderator",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(3.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)));
    /**
     * The moderator tank and both control rod assemblies are the only parts with noOcclusion, so
     * the game does not cull neighbouring faces against them; the other three parts occlude like
     * full cubes.
     */
    public static final RegistrationProvider.RegistryEntry<Block> MODERATOR_TANK = ModBlocks.BLOCKS.register(
            "moderator_tank",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));
    /**
     * Orange terracotta map colour, with 3.5 hardness and resistance like the casing and the tank.
     */
    public static final RegistrationProvider.RegistryEntry<Block> BREEDER_BLANKET = ModBlocks.BLOCKS.register(
            "breeder_blanket",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.TERRACOTTA_ORANGE)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)));
    /**
     * Same properties as control_rod_assembly apart from the purple map colour.
     */
    public static final RegistrationProvider.RegistryEntry<Block> EUROPIUM_CONTROL_ROD_ASSEMBLY = ModBlocks.BLOCKS.register(
            "europium_control_rod_assembly",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(3.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final RegistrationProvider.RegistryEntry<Block> FISSION_CASING = ModBlocks.BLOCKS.register(
            "fission_casing",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.METAL)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)));
    public static final RegistrationProvider.RegistryEntry<Block> CONTROL_ROD_ASSEMBLY = ModBlocks.BLOCKS.register(
            "control_rod_assembly",
            key -> new MultiblockPartBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(3.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));
    /**
     * The core, steam port and computer have their own block classes, passed as constructor
     * references to ModBlocks.register, unlike the inline MultiblockPartBlock parts above.
     */
    public static final RegistrationProvider.RegistryEntry<FissionCoreBlock> FISSION_CORE = ModBlocks.register(
            "fission_core",
            FissionCoreBlock::new);

    public static final RegistrationProvider.RegistryEntry<ReactorSteamPortBlock> REACTOR_STEAM_PORT = ModBlocks.register(
            "reactor_steam_port",
            ReactorSteamPortBlock::new);
    public static final RegistrationProvider.RegistryEntry<ReactorControlComputerBlock> REACTOR_CONTROL_COMPUTER = ModBlocks.register(
            "reactor_control_computer",
            ReactorControlComputerBlock::new);

    /**
     * Only the fission core and the control computer get a plain BlockItem. Every other block
     * here, including the steam port, gets a HintBlockItem through hintItem.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> FISSION_CASING_ITEM = hintItem(
            "fission_casing",
            FISSION_CASING);
    public static final RegistrationProvider.RegistryEntry<BlockItem> CONTROL_ROD_ASSEMBLY_ITEM = hintItem(
            "control_rod_assembly",
            CONTROL_ROD_ASSEMBLY);
    public static final RegistrationProvider.RegistryEntry<BlockItem> FISSION_CORE_ITEM = blockItem(
            "fission_core",
            FISSION_CORE);
    public static final RegistrationProvider.RegistryEntry<BlockItem> GRAPHITE_MODERATOR_ITEM = hintItem(
            "graphite_moderator",
            GRAPHITE_MODERATOR);
    public static final RegistrationProvider.RegistryEntry<BlockItem> MODERATOR_TANK_ITEM = hintItem(
            "moderator_tank",
            MODERATOR_TANK);
    public static final RegistrationProvider.RegistryEntry<BlockItem> BREEDER_BLANKET_ITEM = hintItem(
            "breeder_blanket",
            BREEDER_BLANKET);
    public static final RegistrationProvider.RegistryEntry<BlockItem> EUROPIUM_CONTROL_ROD_ASSEMBLY_ITEM = hintItem(
            "europium_control_rod_assembly",
            EUROPIUM_CONTROL_ROD_ASSEMBLY);
    public static final RegistrationProvider.RegistryEntry<BlockItem> REACTOR_STEAM_PORT_ITEM = hintItem(
            "reactor_steam_port",
            REACTOR_STEAM_PORT);
    public static final RegistrationProvider.RegistryEntry<BlockItem> REACTOR_CONTROL_COMPUTER_ITEM = blockItem(
            "reactor_control_computer",
            REACTOR_CONTROL_COMPUTER);

    /**
     * rod() differs from item() only in stacksTo(1), so each fresh or spent rod occupies its own
     * slot.
     */
    public static final RegistrationProvider.RegistryEntry<Item> FUEL_ROD = rod("fuel_rod");
    public static final RegistrationProvider.RegistryEntry<Item> SPENT_FUEL_ROD = rod("spent_fuel_rod");
    /**
     * Not built by rod(): it needs the FissionTooltipItem class and a tooltip translation key,
     * though it also stacks to one.
     */
    public static final RegistrationProvider.RegistryEntry<Item> HOT_SPENT_FUEL_ROD = ModItems.ITEMS.register(
            "hot_spent_fuel_rod",
            key -> new FissionTooltipItem(new Item.Properties()
                    .setId(key)
                    .stacksTo(1),
                    "item.neropower.hot_spent_fuel_rod.tooltip"));
    /**
     * Not registered here: this is a bound method reference to the core ore entry.
     * CoreOres.PALLURITE_DUST is read, which initialises CoreOres, when this field is set, but the
     * item itself is fetched only on get(). It is left out of creativeItems.
     */
    public static final Supplier<Item> PALLURITE_DUST = CoreOres.PALLURITE_DUST::get;
    /**
     * Plain items from item(), with the default stack size.
     */
    public static final RegistrationProvider.RegistryEntry<Item> PALLURITE_PELLET = item("pallurite_pellet");
    public static final RegistrationProvider.RegistryEntry<Item> KINDLED_PELLET = item("kindled_pellet");
    /**
     * Uses the nested Braided variant of FissionTooltipItem with its own tooltip key, and stacks
     * to one like the other rods.
     */
    public static final RegistrationProvider.RegistryEntry<Item> BRAIDED_FUEL_ROD = ModItems.ITEMS.register(
            "braided_fuel_rod",
            key -> new FissionTooltipItem.Braided(new Item.Properties()
                    .setId(key)
                    .stacksTo(1),
                    "item.neropower.braided_fuel_rod.tooltip"));
    public static final RegistrationProvider.RegistryEntry<Item> EUROPIUM_CONTROL_ROD = item("europium_control_rod");
    /**
     * A single-stack tooltip item, built the same way as the hot spent fuel rod.
     */
    public static final RegistrationProvider.RegistryEntry<Item> FUEL_ECONOMIZER = ModItems.ITEMS.register(
            "fuel_economizer",
            key -> new FissionTooltipItem(new Item.Properties()
                    .setId(key)
                    .stacksTo(1),
                    "item.neropower.fuel_economizer.tooltip"));

    /**
     * Each type pairs its entity constructor with the block fetched inside the factory, so the
     * block entry is read only when the registry runs the lambda.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FissionCoreBlockEntity>> FISSION_CORE_TYPE = ModBlockEntities.BLOCK_ENTITIES
            .register("fission_core", key -> BlockEntityTypeCompat.create(
                    FissionCoreBlockEntity::new,
                    FISSION_CORE.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ReactorSteamPortBlockEntity>> REACTOR_STEAM_PORT_TYPE = ModBlockEntities.BLOCK_ENTITIES
            .register("reactor_steam_port", key -> BlockEntityTypeCompat.create(
                    ReactorSteamPortBlockEntity::new,
                    REACTOR_STEAM_PORT.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ReactorControlComputerBlockEntity>> REACTOR_CONTROL_COMPUTER_TYPE = ModBlockEntities.BLOCK_ENTITIES
            .register("reactor_control_computer", key -> BlockEntityTypeCompat.create(
                    ReactorControlComputerBlockEntity::new,
                    REACTOR_CONTROL_COMPUTER.get()));

    /**
     * Only the core and the computer have menu types; the steam port has a block entity but no
     * menu here.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<FissionCoreMenu>> FISSION_CORE_MENU = ModMenuTypes.MENUS
            .register("fission_core", key -> new MenuType<>(
                    FissionCoreMenu::new,
                    FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<ReactorControlComputerMenu>> REACTOR_CONTROL_COMPUTER_MENU = ModMenuTypes.MENUS
            .register("reactor_control_computer", key -> new MenuType<>(
                    ReactorControlComputerMenu::new,
                    FeatureFlags.VANILLA_SET));

    private FissionContent() {
    }

    /**
     * The empty body only triggers class initialisation, which runs every registration above in
     * declaration order.
     */
    public static void init() {
    }

    /**
     * The core is the only type in the energy group and the steam port the only one in the fluid
     * group; the control computer's type is in neither list.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(FISSION_CORE_TYPE::get);
    }

    /**
     * The bound method reference reads REACTOR_STEAM_PORT_TYPE when the list is built, and
     * resolves the type only when the caller calls get().
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> fluidTypes() {
        return List.of(REACTOR_STEAM_PORT_TYPE::get);
    }

    /**
     * List.of keeps this order. The nine block items come first, with the core ahead of the
     * structural parts. Then come the control rod item, the two pellets, the fresh rods, the hot
     * and spent rods, and finally the economizer.
     */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeItems() {
        return List.of(
                FISSION_CORE_ITEM,
                FISSION_CASING_ITEM,
                CONTROL_ROD_ASSEMBLY_ITEM,
                GRAPHITE_MODERATOR_ITEM,
                MODERATOR_TANK_ITEM,
                BREEDER_BLANKET_ITEM,
                EUROPIUM_CONTROL_ROD_ASSEMBLY_ITEM,
                REACTOR_STEAM_PORT_ITEM,
                REACTOR_CONTROL_COMPUTER_ITEM,
                EUROPIUM_CONTROL_ROD,
                PALLURITE_PELLET,
                KINDLED_PELLET,
                FUEL_ROD,
                BRAIDED_FUEL_ROD,
                HOT_SPENT_FUEL_ROD,
                SPENT_FUEL_ROD,
                FUEL_ECONOMIZER);
    }

    /**
     * Default properties apart from the id, so these items use the default stack size.
     */
    private static RegistrationProvider.RegistryEntry<Item> item(String name) {
        return ModItems.ITEMS.register(name, key -> new Item(new Item.Properties().setId(key)));
    }

    /**
     * Same as item() but capped at one per stack.
     */
    private static RegistrationProvider.RegistryEntry<Item> rod(String name) {
        return ModItems.ITEMS.register(name, key -> new Item(new Item.Properties().setId(key).stacksTo(1)));
    }

    /**
     * Registers a HintBlockItem under name and passes HintBlockItem.keyFor(name) as its third
     * argument, so the registry path and that key come from the same string and renaming one
     * renames both. block.get() runs inside the factory.
     */
    private static RegistrationProvider.RegistryEntry<BlockItem> hintItem(
            String name,
            RegistrationProvider.RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new HintBlockItem(
                block.get(),
                new Item.Properties().setId(key),
                HintBlockItem.keyFor(name)));
    }

    /**
     * The plain BlockItem counterpart of hintItem, used only for the core and the control
     * computer.
     */
    private static RegistrationProvider.RegistryEntry<BlockItem> blockItem(
            String name,
            RegistrationProvider.RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new BlockItem(block.get(), new Item.Properties().setId(key)));
    }
}
