/*
 * Registers the turbine content as static entries in declaration order: blocks first, then their
 * items, the vane set and governor module items, block entity types and menu types. The shroud,
 * spindle and stator build their properties with partProperties and register through the raw block
 * registry. The helm, steam port and condenser register through ModBlocks.register instead. Items
 * and block entity types call get() on block entries only inside their factories. Calling the
 * empty init() forces class initialisation, which runs every registration.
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

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.machine.HintBlockItem;
import za.co.weldedor.neropower.multiblock.MultiblockPartBlock;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.neropower.turbine.CondenserBlock;
import za.co.weldedor.neropower.turbine.CondenserBlockEntity;
import za.co.weldedor.neropower.turbine.CondenserMenu;
import za.co.weldedor.neropower.turbine.GovernorModuleItem;
import za.co.weldedor.neropower.turbine.TurbineHelmBlock;
import za.co.weldedor.neropower.turbine.TurbineHelmBlockEntity;
import za.co.weldedor.neropower.turbine.TurbineHelmMenu;
import za.co.weldedor.neropower.turbine.TurbineSpindleBlock;
import za.co.weldedor.neropower.turbine.TurbineStatorBlock;
import za.co.weldedor.neropower.turbine.TurbineSteamPortBlock;
import za.co.weldedor.neropower.turbine.TurbineSteamPortBlockEntity;
import za.co.weldedor.neropower.turbine.VaneSetItem;
import za.co.weldedor.neropower.turbine.VaneTier;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * The turbine content: the helm (energy machine), the steam port and the
 * condenser (fluid machines), the shroud / spindle / stator multiblock parts,
 * and the vane set and governor module items.
 */
public final class TurbineContent {
    public static final RegistryEntry<TurbineHelmBlock> TURBINE_HELM =
            ModBlocks.register("turbine_helm", TurbineHelmBlock::new);
    /**
     * The shroud has no class of its own; it is a plain MultiblockPartBlock. setId(key) ties the
     * properties to this registry id before the block is constructed.
     */
    public static final RegistryEntry<Block> TURBINE_SHROUD =
            ModBlocks.BLOCKS.register("turbine_shroud",
                    key -> new MultiblockPartBlock(partProperties().setId(key).mapColor(MapColor.METAL)));
    public static final RegistryEntry<TurbineSpindleBlock> TURBINE_SPINDLE =
            ModBlocks.BLOCKS.register("turbine_spindle",
                    key -> new TurbineSpindleBlock(partProperties().setId(key).mapColor(MapColor.METAL)));
    /**
     * Uses the same part properties as the other parts, but with an orange map colour instead of
     * metal.
     */
    public static final RegistryEntry<TurbineStatorBlock> TURBINE_STATOR =
            ModBlocks.BLOCKS.register("turbine_stator",
                    key -> new TurbineStatorBlock(partProperties().setId(key).mapColor(MapColor.COLOR_ORANGE)));
    public static final RegistryEntry<TurbineSteamPortBlock> TURBINE_STEAM_PORT =
            ModBlocks.register("turbine_steam_port", TurbineSteamPortBlock::new);
    public static final RegistryEntry<CondenserBlock> CONDENSER =
            ModBlocks.register("condenser", CondenserBlock::new);

    public static final RegistryEntry<BlockItem> TURBINE_HELM_ITEM = blockItem("turbine_helm", TURBINE_HELM);
    // These parts carry a usage hint tooltip.
    public static final RegistryEntry<BlockItem> TURBINE_SHROUD_ITEM = hintItem("turbine_shroud", TURBINE_SHROUD);
    public static final RegistryEntry<BlockItem> TURBINE_SPINDLE_ITEM = hintItem("turbine_spindle", TURBINE_SPINDLE);
    public static final RegistryEntry<BlockItem> TURBINE_STATOR_ITEM = hintItem("turbine_stator", TURBINE_STATOR);
    /**
     * The steam port item also uses hintItem, even though its block has a block entity rather than
     * being a plain part.
     */
    public static final RegistryEntry<BlockItem> TURBINE_STEAM_PORT_ITEM = hintItem("turbine_steam_port", TURBINE_STEAM_PORT);
    /**
     * The condenser item is a plain BlockItem with no hint.
     */
    public static final RegistryEntry<BlockItem> CONDENSER_ITEM = blockItem("condenser", CONDENSER);

    /**
     * Each vane set is the same VaneSetItem class, differing only by its VaneTier. No stack limit
     * is set, so the default stack size applies.
     */
    public static final RegistryEntry<VaneSetItem> STEEL_VANE_SET = vaneSet("steel_vane_set", VaneTier.STEEL);
    public static final RegistryEntry<VaneSetItem> CINDERSTEEL_VANE_SET =
            vaneSet("cindersteel_vane_set", VaneTier.CINDERSTEEL);
    public static final RegistryEntry<VaneSetItem> SUPERCONDUCTING_VANE_SET =
            vaneSet("superconducting_vane_set", VaneTier.SUPERCONDUCTING);
    /**
     * The governor module is a single item with default properties.
     */
    public static final RegistryEntry<GovernorModuleItem> GOVERNOR_MODULE =
            ModItems.ITEMS.register("governor_module",
                    key -> new GovernorModuleItem(new Item.Properties().setId(key)));

    /**
     * There is one block entity type per machine block. The block is fetched inside the factory,
     * so its entry must be registered first.
     */
    public static final RegistryEntry<BlockEntityType<TurbineHelmBlockEntity>> TURBINE_HELM_TYPE =
            ModBlockEntities.BLOCK_ENTITIES.register("turbine_helm",
                    key -> BlockEntityTypeCompat.create(TurbineHelmBlockEntity::new, TURBINE_HELM.get()));
    public static final RegistryEntry<BlockEntityType<TurbineSteamPortBlockEntity>> TURBINE_STEAM_PORT_TYPE =
            ModBlockEntities.BLOCK_ENTITIES.register("turbine_steam_port",
                    key -> BlockEntityTypeCompat.create(TurbineSteamPortBlockEntity::new, TURBINE_STEAM_PORT.get()));
    public static final RegistryEntry<BlockEntityType<CondenserBlockEntity>> CONDENSER_TYPE =
            ModBlockEntities.BLOCK_ENTITIES.register("condenser",
                    key -> BlockEntityTypeCompat.create(CondenserBlockEntity::new, CONDENSER.get()));

    /**
     * Only the helm and the condenser get menu types; the steam port has a block entity but no
     * menu type here.
     */
    public static final RegistryEntry<MenuType<TurbineHelmMenu>> TURBINE_HELM_MENU =
            ModMenuTypes.MENUS.register("turbine_helm",
                    key -> new MenuType<>(TurbineHelmMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<CondenserMenu>> CONDENSER_MENU =
            ModMenuTypes.MENUS.register("condenser",
                    key -> new MenuType<>(CondenserMenu::new, FeatureFlags.VANILLA_SET));

    private TurbineContent() {}

    public static void init() {}

    /**
     * The supplier defers resolving the type until get() is called. The helm is the only turbine
     * energy type.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(TURBINE_HELM_TYPE::get);
    }

    /**
     * Both fluid machines are listed. The helm is absent, so it is grouped only as an energy
     * machine.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> fluidTypes() {
        return List.of(TURBINE_STEAM_PORT_TYPE::get, CONDENSER_TYPE::get);
    }

    /**
     * Entries are returned in the order given. Vane sets and modules are offered through separate
     * lists.
     */
    public static List<RegistryEntry<? extends ItemLike>> creativeItems() {
        return List.of(TURBINE_HELM_ITEM, TURBINE_SHROUD_ITEM, TURBINE_SPINDLE_ITEM, TURBINE_STATOR_ITEM,
                TURBINE_STEAM_PORT_ITEM, CONDENSER_ITEM);
    }

    public static List<RegistryEntry<? extends ItemLike>> creativeVaneSets() {
        return List.of(STEEL_VANE_SET, CINDERSTEEL_VANE_SET, SUPERCONDUCTING_VANE_SET);
    }

    public static List<RegistryEntry<? extends ItemLike>> creativeModules() {
        return List.of(GOVERNOR_MODULE);
    }

    /**
     * Each call creates a fresh Properties object, so the setId and mapColor applied for one part
     * never carry over to another. strength(3.5F) sets both hardness and blast resistance, and
     * requiresCorrectToolForDrops limits drops to the proper tool. noOcclusion stops the block
     * from hiding the faces of its neighbours.
     */
    private static BlockBehaviour.Properties partProperties() {
        return BlockBehaviour.Properties.of()
                .strength(3.5F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .noOcclusion();
    }

    /**
     * Vane sets differ only by tier and registry name, so one factory covers all three.
     */
    private static RegistryEntry<VaneSetItem> vaneSet(String name, VaneTier tier) {
        return ModItems.ITEMS.register(name,
                key -> new VaneSetItem(new Item.Properties().setId(key), tier));
    }

    /**
     * The hint key comes from the registry name, so the name and key stay in step; for example,
     * "turbine_stator" goes to HintBlockItem.keyFor("turbine_stator").
     */
    private static RegistryEntry<BlockItem> hintItem(String name, RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name,
                key -> new HintBlockItem(block.get(), new Item.Properties().setId(key), HintBlockItem.keyFor(name)));
    }

    /**
     * Builds a plain block item with default properties. The block is resolved only when the item
     * factory runs.
     */
    private static RegistryEntry<BlockItem> blockItem(String name, RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new BlockItem(block.get(), new Item.Properties().setId(key)));
    }
}
