/*
 * Registers five beam and grid machines, each under one name shared by its block, block item,
 * block-entity type and menu type, and exposes lists of those entries for other setup code. Every
 * entry is a static field, so the register calls run when the class is first initialised, which
 * init() forces. Fields initialise top to bottom, and each later group refers back to the block
 * entries declared first. Factories that need a block call get() inside their lambda, so the block
 * is looked up only when the factory is invoked, not while the class initialises.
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
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.beam.BeamSplitterBlock;
import za.co.weldedor.neropower.beam.BeamSplitterBlockEntity;
import za.co.weldedor.neropower.beam.BeamSplitterMenu;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterBlock;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterBlockEntity;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterMenu;
import za.co.weldedor.neropower.grid.CircuitBreakerBlock;
import za.co.weldedor.neropower.grid.CircuitBreakerBlockEntity;
import za.co.weldedor.neropower.grid.CircuitBreakerMenu;
import za.co.weldedor.neropower.grid.LoadBankBlock;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankMenu;
import za.co.weldedor.neropower.grid.PowerMonitorBlock;
import za.co.weldedor.neropower.grid.PowerMonitorBlockEntity;
import za.co.weldedor.neropower.grid.PowerMonitorMenu;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** Grid-infrastructure content: beam splitter, phased-array emitter, circuit breaker, load bank and power monitor. */
public final class GridContent {

    // --- Blocks ---
    public static final RegistrationProvider.RegistryEntry<BeamSplitterBlock> BEAM_SPLITTER =
            ModBlocks.register("beam_splitter", BeamSplitterBlock::new);
    /**
     * Each block is registered through ModBlocks.register with its constructor as the factory; the
     * name passed here is reused verbatim for the matching item, block entity and menu below.
     */
    public static final RegistrationProvider.RegistryEntry<PhasedArrayEmitterBlock> PHASED_ARRAY_EMITTER =
            ModBlocks.register("phased_array_emitter", PhasedArrayEmitterBlock::new);
    public static final RegistrationProvider.RegistryEntry<CircuitBreakerBlock> CIRCUIT_BREAKER =
            ModBlocks.register("circuit_breaker", CircuitBreakerBlock::new);
    public static final RegistrationProvider.RegistryEntry<LoadBankBlock> LOAD_BANK =
            ModBlocks.register("load_bank", LoadBankBlock::new);
    /**
     * Keep blocks declared above their items and block entities: those initialisers read these
     * entries, and Java runs static initialisers in textual order.
     */
    public static final RegistrationProvider.RegistryEntry<PowerMonitorBlock> POWER_MONITOR =
            ModBlocks.register("power_monitor", PowerMonitorBlock::new);

    // --- Block items ---
    public static final RegistrationProvider.RegistryEntry<BlockItem> BEAM_SPLITTER_ITEM =
            blockItem("beam_splitter", BEAM_SPLITTER);
    /**
     * The block entry itself is read here at class initialisation, while its block is not resolved
     * until the item factory runs inside blockItem.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> PHASED_ARRAY_EMITTER_ITEM =
            blockItem("phased_array_emitter", PHASED_ARRAY_EMITTER);
    public static final RegistrationProvider.RegistryEntry<BlockItem> CIRCUIT_BREAKER_ITEM =
            blockItem("circuit_breaker", CIRCUIT_BREAKER);
    public static final RegistrationProvider.RegistryEntry<BlockItem> LOAD_BANK_ITEM =
            blockItem("load_bank", LOAD_BANK);
    public static final RegistrationProvider.RegistryEntry<BlockItem> POWER_MONITOR_ITEM =
            blockItem("power_monitor", POWER_MONITOR);

    // --- Block entities ---
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BeamSplitterBlockEntity>>
            BEAM_SPLITTER_BE = ModBlockEntities.BLOCK_ENTITIES.register("beam_splitter",
                    key -> BlockEntityTypeCompat.create(BeamSplitterBlockEntity::new, BEAM_SPLITTER.get()));
    /**
     * Each block-entity type is bound to exactly one block, the one declared above under the same
     * name; both the create call and the block lookup run only when this factory is invoked, and
     * the key argument is unused.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<PhasedArrayEmitterBlockEntity>>
            PHASED_ARRAY_EMITTER_BE = ModBlockEntities.BLOCK_ENTITIES.register("phased_array_emitter",
                    key -> BlockEntityTypeCompat.create(PhasedArrayEmitterBlockEntity::new,
                            PHASED_ARRAY_EMITTER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<CircuitBreakerBlockEntity>>
            CIRCUIT_BREAKER_BE = ModBlockEntities.BLOCK_ENTITIES.register("circuit_breaker",
                    key -> BlockEntityTypeCompat.create(CircuitBreakerBlockEntity::new, CIRCUIT_BREAKER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<LoadBankBlockEntity>>
            LOAD_BANK_BE = ModBlockEntities.BLOCK_ENTITIES.register("load_bank",
                    key -> BlockEntityTypeCompat.create(LoadBankBlockEntity::new, LOAD_BANK.get()));
    /**
     * Adding a sixth machine means a new block, item, block-entity and menu entry, and adding it
     * to whichever lists below should include it.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<PowerMonitorBlockEntity>>
            POWER_MONITOR_BE = ModBlockEntities.BLOCK_ENTITIES.register("power_monitor",
                    key -> BlockEntityTypeCompat.create(PowerMonitorBlockEntity::new, POWER_MONITOR.get()));

    // --- Menus ---
    public static final RegistrationProvider.RegistryEntry<MenuType<BeamSplitterMenu>> BEAM_SPLITTER_MENU =
            ModMenuTypes.MENUS.register("beam_splitter", key -> new MenuType<>(BeamSplitterMenu::new, FeatureFlags.VANILLA_SET));
    /**
     * Each menu type keeps its menu constructor reference as the factory for new menus. It is
     * built with FeatureFlags.VANILLA_SET, so enabling it needs no extra feature flag.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<PhasedArrayEmitterMenu>> PHASED_ARRAY_EMITTER_MENU =
            ModMenuTypes.MENUS.register("phased_array_emitter", key -> new MenuType<>(PhasedArrayEmitterMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<CircuitBreakerMenu>> CIRCUIT_BREAKER_MENU =
            ModMenuTypes.MENUS.register("circuit_breaker", key -> new MenuType<>(CircuitBreakerMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<LoadBankMenu>> LOAD_BANK_MENU =
            ModMenuTypes.MENUS.register("load_bank", key -> new MenuType<>(LoadBankMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<PowerMonitorMenu>> POWER_MONITOR_MENU =
            ModMenuTypes.MENUS.register("power_monitor", key -> new MenuType<>(PowerMonitorMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Registers a plain BlockItem under name in ModItems.ITEMS, stamping the registry key into the
     * item properties with setId; block.get() is deferred into the factory, so the block only has
     * to exist when the item is built.
     */
    private static RegistrationProvider.RegistryEntry<BlockItem> blockItem(
            String name, RegistrationProvider.RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new BlockItem(block.get(),
                new Item.Properties().setId(key)));
    }

    /**
     * Private and empty, so the class cannot be instantiated from outside; it holds only static
     * registrations and helpers.
     */
    private GridContent() {
    }

    /** Forces class loading so the static registrations above run. */
    public static void init() {
    }

    /**
     * Returns a new immutable list of method references to all five block-entity types, so each
     * get() runs only when a caller invokes the supplier and should wait until the types are
     * registered. The declared element type compiles only because every one of these block
     * entities extends NeroTechMachineBlockEntity.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(BEAM_SPLITTER_BE::get, PHASED_ARRAY_EMITTER_BE::get,
                CIRCUIT_BREAKER_BE::get, LOAD_BANK_BE::get, POWER_MONITOR_BE::get);
    }

    /**
     * Unlike energyTypes, which covers all five types, this list holds only the beam splitter's
     * type.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> itemTypes() {
        return List.of(BEAM_SPLITTER_BE::get);
    }

    /** Beam block items for the creative tab. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeItems() {
        // Together with gridCreativeItems this covers all five block items: the two beam machines
        // here and the three grid machines there.
        return List.of(BEAM_SPLITTER_ITEM, PHASED_ARRAY_EMITTER_ITEM);
    }

    /** Grid block items for the creative tab. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> gridCreativeItems() {
        return List.of(CIRCUIT_BREAKER_ITEM, LOAD_BANK_ITEM, POWER_MONITOR_ITEM);
    }
}
