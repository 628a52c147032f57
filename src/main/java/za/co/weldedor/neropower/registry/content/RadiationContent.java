/*
 * Declares radiation shielding blocks, their block items, three handheld items, two item data
 * components and three sounds as static registry entries, plus accessors that read and write those
 * components on item stacks. Blocks and items go through the shared ModBlocks and ModItems
 * providers, while components and sounds use providers of their own in the neropower namespace.
 * Static fields initialise top to bottom, so each provider field has to sit above the first entry
 * registered through it. init() triggers that initialisation and then, at most once, installs the
 * radiation sources and activates the ticker.
 */
package za.co.weldedor.neropower.registry.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import za.co.weldedor.neropower.machine.HintBlockItem;
import za.co.weldedor.neropower.radiation.DecontaminantItem;
import za.co.weldedor.neropower.radiation.DosimeterBadgeItem;
import za.co.weldedor.neropower.radiation.GeigerCounterItem;
import za.co.weldedor.neropower.radiation.GeigerReading;
import za.co.weldedor.neropower.radiation.RadiationSources;
import za.co.weldedor.neropower.radiation.RadiationTicker;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.RegistrationProvider;

/**
 * Radiation content: shielding blocks, the radiation items, their data
 * components and sounds. Blocks and items are registered through
 * {@link ModBlocks}/{@link ModItems}.
 */
public final class RadiationContent {

    /**
     * Private and empty; the class is only a holder of static entries and helpers.
     */
    private RadiationContent() {
    }

    /** Installs the radiation sources and activates the ticker, only once. */
    public static void init() {
        // installed has no initialiser, so it starts false and static initialisation never assigns
        // it; the check works even though the field is declared last.
        if (installed) {
            return;
        }
        // The flag is set before the two calls, so a later init() returns early even if one of
        // those calls throws.
        installed = true;
        // Calling init first runs this class's static initialisers, so every register call in this
        // class has already been made by the time sources are installed and the ticker activated.
        RadiationSources.install();
        RadiationTicker.activate();
    }

    // --- Dose data components -----------------------------------------------

    public static final RegistrationProvider<DataComponentType<?>> COMPONENTS =
            RegistrationProvider.get(Registries.DATA_COMPONENT_TYPE, "neropower");

    /** A dosimeter badge's accumulated reading. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<Integer>> DOSIMETER_READING =
            COMPONENTS.register("dosimeter_reading", key -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /** The reading shown by a Geiger counter. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<GeigerReading>>
            GEIGER_READING = COMPONENTS.register("geiger_reading", key -> DataComponentType
                    .<GeigerReading>builder()
                    .persistent(GeigerReading.CODEC)
                    .networkSynchronized(GeigerReading.STREAM_CODEC)
                    .build());

    /** Reads the dosimeter reading; 0 when unset. */
    public static int dosimeterReading(ItemStack stack) {
        // getOrDefault unboxes the stored Integer, so a stack without the component reads as a
        // zero dose.
        return stack.getOrDefault(DOSIMETER_READING.get(), 0);
    }

    /**
     * Stores the value as given, with no clamping of negatives; the component is persistent with
     * Codec.INT and synced as a VAR_INT, so the number is saved with the stack and sent to
     * clients.
     */
    public static void setDosimeterReading(ItemStack stack, int reading) {
        stack.set(DOSIMETER_READING.get(), reading);
    }

    /** The Geiger reading, or {@code null} when unset. */
    public static GeigerReading geigerReading(ItemStack stack) {
        return stack.get(GEIGER_READING.get());
    }

    /**
     * The reading is saved through GeigerReading.CODEC and synced through
     * GeigerReading.STREAM_CODEC, as set up in the GEIGER_READING builder.
     */
    public static void setGeigerReading(ItemStack stack, GeigerReading reading) {
        stack.set(GEIGER_READING.get(), reading);
    }

    /**
     * Removes the component instead of storing an empty reading, so geigerReading returns null
     * again afterwards.
     */
    public static void clearGeigerReading(ItemStack stack) {
        stack.remove(GEIGER_READING.get());
    }

    // --- Sounds -------------------------------------------------------------

    private static RegistrationProvider.RegistryEntry<SoundEvent> sound(String path) {
        // The id and the registry key both come from path; for example sound("geiger.click")
        // registers the key geiger.click with id neropower:geiger.click.
        Identifier id = Identifier.fromNamespaceAndPath("neropower", path);
        // A variable-range event has no fixed range, so how far it is heard follows the volume it
        // is played at.
        return SOUNDS.register(path, key -> SoundEvent.createVariableRangeEvent(id));
    }

    // --- Shielding blocks ---------------------------------------------------

    private static TransparentBlock shieldingGlass(BlockBehaviour.Properties properties) {
        // Builds a plain TransparentBlock; the glass's see-through and non-spawn behaviour comes
        // from the properties passed in and from TransparentBlock itself.
        return new TransparentBlock(properties);
    }

    // --- Blocks -------------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<Block> SHIELDING_BLOCK =
            ModBlocks.BLOCKS.register("shielding_block", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(5.0F, 9.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)));

    // See-through shielding: no occlusion, no mob spawns, not a redstone
    // conductor and never suffocating.
    public static final RegistrationProvider.RegistryEntry<TransparentBlock> SHIELDING_GLASS =
            ModBlocks.BLOCKS.register("shielding_glass", key -> shieldingGlass(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_LIGHT_GREEN)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, type) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)));

    // --- Block items --------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<BlockItem> SHIELDING_BLOCK_ITEM =
            ModItems.ITEMS.register("shielding_block", key -> new HintBlockItem(SHIELDING_BLOCK.get(),
                    new Item.Properties().setId(key), HintBlockItem.keyFor("shielding_block")));

    /**
     * Both shielding items are HintBlockItems whose hint key comes from keyFor with the block's
     * own registry name, so renaming a block means changing both strings.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> SHIELDING_GLASS_ITEM =
            ModItems.ITEMS.register("shielding_glass", key -> new HintBlockItem(SHIELDING_GLASS.get(),
                    new Item.Properties().setId(key), HintBlockItem.keyFor("shielding_glass")));

    // --- Items --------------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<GeigerCounterItem> GEIGER_COUNTER =
            ModItems.ITEMS.register("geiger_counter", key -> new GeigerCounterItem(
                    new Item.Properties().setId(key).stacksTo(1)));

    /**
     * stacksTo(1) keeps every badge in a stack of its own, so each badge carries its own
     * DOSIMETER_READING.
     */
    public static final RegistrationProvider.RegistryEntry<DosimeterBadgeItem> DOSIMETER_BADGE =
            ModItems.ITEMS.register("dosimeter_badge", key -> new DosimeterBadgeItem(
                    new Item.Properties().setId(key).stacksTo(1)));

    /**
     * The decontaminant stacks to 16, unlike the two single-item instruments above.
     */
    public static final RegistrationProvider.RegistryEntry<DecontaminantItem> DECONTAMINANT =
            ModItems.ITEMS.register("decontaminant", key -> new DecontaminantItem(
                    new Item.Properties().setId(key).stacksTo(16)));

    // --- Creative tab -------------------------------------------------------

    /** Shielding block items for the creative tab. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeBlocks() {
        // Both shielding block items, in registration order; the handheld items are listed
        // separately by creativeItems.
        return List.of(SHIELDING_BLOCK_ITEM, SHIELDING_GLASS_ITEM);
    }

    /** Radiation items for the creative tab. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeItems() {
        // The three handheld radiation items, returned as a new immutable list on each call.
        return List.of(GEIGER_COUNTER, DOSIMETER_BADGE, DECONTAMINANT);
    }

    /**
     * Must stay above every sound() call: sound() reads SOUNDS, and a call placed above this line
     * would run while the field is still null during static initialisation.
     */
    public static final RegistrationProvider<SoundEvent> SOUNDS =
            RegistrationProvider.get(Registries.SOUND_EVENT, "neropower");

    /**
     * Registered as neropower:geiger.click through the sound helper.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> GEIGER_CLICK =
            sound("geiger.click");

    public static final RegistrationProvider.RegistryEntry<SoundEvent> GEIGER_CHATTER =
            sound("geiger.chatter");

    /**
     * Path decontaminant.spray, giving the id neropower:decontaminant.spray.
     */
    public static final RegistrationProvider.RegistryEntry<SoundEvent> DECONTAMINANT_SPRAY =
            sound("decontaminant.spray");

    /**
     * Default false; init sets it so repeated calls do nothing.
     */
    private static boolean installed;
}
