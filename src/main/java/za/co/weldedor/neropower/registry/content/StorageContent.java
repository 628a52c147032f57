/*
 * Registers the storage content as static registry entries, created in declaration order when the
 * class initialises: one persisted long item component, the storage blocks and their block items,
 * tiered power cell items, block entity types and menu types. Block items and block entity types
 * capture earlier block entries and call get() only inside their factories, so each one depends on
 * its block being registered first. init() adds a wireless item charger at most once. The list
 * methods return fixed groupings of these entries for other code to use.
 */
package za.co.weldedor.neropower.registry.content;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.energy.PortableEnergy;
import za.co.weldedor.neropower.machine.HintBlockItem;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.neropower.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.neropower.storage.BankControllerBlock;
import za.co.weldedor.neropower.storage.BankControllerBlockEntity;
import za.co.weldedor.neropower.storage.BatteryCellBlock;
import za.co.weldedor.neropower.storage.BatteryCellBlockEntity;
import za.co.weldedor.neropower.storage.BatteryTier;
import za.co.weldedor.neropower.storage.MomentumWheelBlock;
import za.co.weldedor.neropower.storage.MomentumWheelBlockEntity;
import za.co.weldedor.neropower.storage.MomentumWheelMenu;
import za.co.weldedor.neropower.storage.PowerCellItem;
import za.co.weldedor.neropower.storage.PowerCellTier;
import za.co.weldedor.neropower.storage.SmesCoilBlock;
import za.co.weldedor.neropower.storage.SmesControllerBlock;
import za.co.weldedor.neropower.storage.SmesControllerBlockEntity;
import za.co.weldedor.neropower.storage.SmesMenu;
import za.co.weldedor.neropower.storage.SurgeBankBlock;
import za.co.weldedor.neropower.storage.SurgeBankBlockEntity;
import za.co.weldedor.neropower.storage.SurgeBankMenu;
import za.co.weldedor.nerotech.api.WirelessCharging;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

public final class StorageContent {
    public static final RegistrationProvider<DataComponentType<?>> COMPONENTS =
            RegistrationProvider.get(Registries.DATA_COMPONENT_TYPE, "neropower");

    /**
     * The component holds a single long under "cell_energy". persistent(Codec.LONG) makes it save
     * with the item stack, so the value survives a save and reload.
     */
    public static final RegistryEntry<DataComponentType<Long>> CELL_ENERGY =
            COMPONENTS.register("cell_energy",
                    key -> DataComponentType.<Long>builder().persistent(Codec.LONG).build());

    public static final RegistryEntry<SurgeBankBlock> SURGE_BANK_BLOCK = ModBlocks.register("surge_bank", SurgeBankBlock::new);
    public static final RegistryEntry<MomentumWheelBlock> MOMENTUM_WHEEL_BLOCK = ModBlocks.register("momentum_wheel", MomentumWheelBlock::new);
    public static final RegistryEntry<SmesControllerBlock> SMES_CONTROLLER_BLOCK = ModBlocks.register("smes_controller", SmesControllerBlock::new);
    public static final RegistryEntry<SmesCoilBlock> SMES_COIL_BLOCK = ModBlocks.register("smes_coil", SmesCoilBlock::new);
    /**
     * batteryCell builds each tier's block id as "battery_cell_" plus the tier key. The matching
     * item ids below are written out in full, so they match the block ids only if the tier keys
     * give the same suffixes.
     */
    public static final RegistryEntry<BatteryCellBlock> BATTERY_CELL_BASIC_BLOCK = batteryCell(BatteryTier.BASIC);
    public static final RegistryEntry<BatteryCellBlock> BATTERY_CELL_ADVANCED_BLOCK = batteryCell(BatteryTier.ADVANCED);
    public static final RegistryEntry<BatteryCellBlock> BATTERY_CELL_ELITE_BLOCK = batteryCell(BatteryTier.ELITE);
    public static final RegistryEntry<BankControllerBlock> BATTERY_BANK_CONTROLLER_BLOCK =
            ModBlocks.register("battery_bank_controller", BankControllerBlock::new);

    public static final RegistryEntry<BlockItem> SURGE_BANK_ITEM = blockItem("surge_bank", SURGE_BANK_BLOCK);
    public static final RegistryEntry<BlockItem> MOMENTUM_WHEEL_ITEM = blockItem("momentum_wheel", MOMENTUM_WHEEL_BLOCK);
    public static final RegistryEntry<BlockItem> SMES_CONTROLLER_ITEM = blockItem("smes_controller", SMES_CONTROLLER_BLOCK);
    /**
     * Unlike the other storage items, the SMES coil item is a HintBlockItem, so it carries a hint
     * key derived from its registry name.
     */
    public static final RegistryEntry<BlockItem> SMES_COIL_ITEM = hintItem("smes_coil", SMES_COIL_BLOCK);
    public static final RegistryEntry<BlockItem> BATTERY_CELL_BASIC_ITEM = blockItem("battery_cell_basic", BATTERY_CELL_BASIC_BLOCK);
    public static final RegistryEntry<BlockItem> BATTERY_CELL_ADVANCED_ITEM = blockItem("battery_cell_advanced", BATTERY_CELL_ADVANCED_BLOCK);
    public static final RegistryEntry<BlockItem> BATTERY_CELL_ELITE_ITEM = blockItem("battery_cell_elite", BATTERY_CELL_ELITE_BLOCK);
    public static final RegistryEntry<BlockItem> BATTERY_BANK_CONTROLLER_ITEM =
            blockItem("battery_bank_controller", BATTERY_BANK_CONTROLLER_BLOCK);
    /**
     * Power cells are standalone items rather than block items, and powerCell caps their stack
     * size at one.
     */
    public static final RegistryEntry<PowerCellItem> POWER_CELL_BASIC = powerCell(PowerCellTier.BASIC);
    public static final RegistryEntry<PowerCellItem> POWER_CELL_ADVANCED = powerCell(PowerCellTier.ADVANCED);
    public static final RegistryEntry<PowerCellItem> POWER_CELL_ELITE = powerCell(PowerCellTier.ELITE);

    /**
     * Each block entity type is tied to the block or blocks it may live in. The block is fetched
     * with get() inside the factory, so the block entry must be resolvable by the time the factory
     * runs.
     */
    public static final RegistryEntry<BlockEntityType<SurgeBankBlockEntity>> SURGE_BANK =
            ModBlockEntities.BLOCK_ENTITIES.register("surge_bank",
                    key -> BlockEntityTypeCompat.create(SurgeBankBlockEntity::new, SURGE_BANK_BLOCK.get()));
    public static final RegistryEntry<BlockEntityType<MomentumWheelBlockEntity>> MOMENTUM_WHEEL =
            ModBlockEntities.BLOCK_ENTITIES.register("momentum_wheel",
                    key -> BlockEntityTypeCompat.create(MomentumWheelBlockEntity::new, MOMENTUM_WHEEL_BLOCK.get()));
    public static final RegistryEntry<BlockEntityType<SmesControllerBlockEntity>> SMES_CONTROLLER =
            ModBlockEntities.BLOCK_ENTITIES.register("smes_controller",
                    key -> BlockEntityTypeCompat.create(SmesControllerBlockEntity::new, SMES_CONTROLLER_BLOCK.get()));
    /**
     * One shared type serves all three battery cell tiers, so the type itself carries no tier;
     * only the blocks are built per tier.
     */
    public static final RegistryEntry<BlockEntityType<BatteryCellBlockEntity>> BATTERY_CELL =
            ModBlockEntities.BLOCK_ENTITIES.register("battery_cell",
                    key -> BlockEntityTypeCompat.create(BatteryCellBlockEntity::new, BATTERY_CELL_BASIC_BLOCK.get(),
                            BATTERY_CELL_ADVANCED_BLOCK.get(), BATTERY_CELL_ELITE_BLOCK.get()));
    public static final RegistryEntry<BlockEntityType<BankControllerBlockEntity>> BATTERY_BANK_CONTROLLER =
            ModBlockEntities.BLOCK_ENTITIES.register("battery_bank_controller",
                    key -> BlockEntityTypeCompat.create(BankControllerBlockEntity::new, BATTERY_BANK_CONTROLLER_BLOCK.get()));

    /**
     * Menu types are built from the menu constructors with the vanilla feature flag set, so no
     * experimental feature is needed for them.
     */
    public static final RegistryEntry<MenuType<SurgeBankMenu>> SURGE_BANK_MENU = ModMenuTypes.MENUS.register("surge_bank",
            key -> new MenuType<>(SurgeBankMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<MomentumWheelMenu>> MOMENTUM_WHEEL_MENU = ModMenuTypes.MENUS.register("momentum_wheel",
            key -> new MenuType<>(MomentumWheelMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<SmesMenu>> SMES_CONTROLLER_MENU = ModMenuTypes.MENUS.register("smes_controller",
            key -> new MenuType<>(SmesMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Static guard for init(). Once set, it stays true for the life of the loaded class, so the
     * charger is registered at most once.
     */
    private static boolean chargerRegistered;

    private StorageContent() {}

    /**
     * The block is looked up inside the factory, not here, so only the entry object has to exist
     * when this is called.
     */
    private static RegistryEntry<BlockItem> blockItem(String name, RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new BlockItem(block.get(), new Item.Properties().setId(key)));
    }

    /**
     * Works like blockItem, but also passes a hint key built from the registry name; for example,
     * "smes_coil" goes through HintBlockItem.keyFor.
     */
    private static RegistryEntry<BlockItem> hintItem(String name, RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name,
                key -> new HintBlockItem(block.get(), new Item.Properties().setId(key), HintBlockItem.keyFor(name)));
    }

    /**
     * The tier both names the block and is passed to its constructor, along with the properties
     * argument the block registry supplies.
     */
    private static RegistryEntry<BatteryCellBlock> batteryCell(BatteryTier tier) {
        return ModBlocks.register("battery_cell_" + tier.key(), p -> new BatteryCellBlock(p, tier));
    }

    /**
     * stacksTo(1) keeps each cell in its own stack. The tier is handed to the item, so one class
     * covers every tier.
     */
    private static RegistryEntry<PowerCellItem> powerCell(PowerCellTier tier) {
        return ModItems.ITEMS.register("power_cell_" + tier.key(),
                key -> new PowerCellItem(new Item.Properties().setId(key).stacksTo(1), tier));
    }

    /**
     * Calling this forces class initialisation first, so every static registration above has run
     * before the charger is added. Any later call sees chargerRegistered and returns without
     * registering PortableEnergy::chargeFe again.
     */
    public static void init() {
        if (chargerRegistered) {
            return;
        }

        // The flag is set before the registration call, so later calls return early even if that
        // call does not complete.
        chargerRegistered = true;
        WirelessCharging.registerItemCharger(PortableEnergy::chargeFe);
    }

    /**
     * Returns method-reference suppliers, so each type is resolved only when a caller invokes
     * get(). The list is immutable, is rebuilt on every call and covers all five storage block
     * entity types.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(SURGE_BANK::get, MOMENTUM_WHEEL::get, SMES_CONTROLLER::get, BATTERY_CELL::get, BATTERY_BANK_CONTROLLER::get);
    }

    /**
     * Only the surge bank is listed here, which makes it the one storage machine that appears in
     * both the energy and item groupings.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> itemTypes() {
        return List.of(SURGE_BANK::get);
    }

    /**
     * The SMES controller likewise appears in both the energy and the fluid groupings.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> fluidTypes() {
        return List.of(SMES_CONTROLLER::get);
    }

    /**
     * Entries are returned in the order given. Power cells are left out of this list and are
     * offered separately by powerCellItems.
     */
    public static List<RegistryEntry<? extends ItemLike>> creativeItems() {
        return List.of(SURGE_BANK_ITEM, MOMENTUM_WHEEL_ITEM, SMES_CONTROLLER_ITEM, SMES_COIL_ITEM,
                BATTERY_CELL_BASIC_ITEM, BATTERY_CELL_ADVANCED_ITEM, BATTERY_CELL_ELITE_ITEM, BATTERY_BANK_CONTROLLER_ITEM);
    }

    public static List<RegistryEntry<? extends ItemLike>> powerCellItems() {
        return List.of(POWER_CELL_BASIC, POWER_CELL_ADVANCED, POWER_CELL_ELITE);
    }
}
