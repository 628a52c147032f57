/*
 * Declares the four beam endpoint blocks, their block items and their block-entity types as static
 * registry entries. It also offers lists of them for energy hookups and the creative tab. The
 * static fields register in declaration order when init loads the class, but each factory runs
 * later, when its registry fills. The block-item and block-entity factories call the block's get()
 * inside their lambdas, so they rely on the block registry filling before the item and
 * block-entity registries, as it does in Minecraft.
 */
package za.co.weldedor.neropower.registry.content;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.neropower.beam.BeamReceiverBlock;
import za.co.weldedor.neropower.beam.BeamReceiverBlockEntity;
import za.co.weldedor.neropower.beam.BeamRelayBlock;
import za.co.weldedor.neropower.beam.BeamRelayBlockEntity;
import za.co.weldedor.neropower.beam.BeamTransmitterBlock;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;
import za.co.weldedor.neropower.beam.OrbitalReceiverBlock;
import za.co.weldedor.neropower.beam.OrbitalReceiverBlockEntity;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** Beam endpoints: transmitter, relay, receiver and orbital receiver (splitter and phased array are grid content). */
public final class BeamContent {

    // --- Blocks ---
    public static final RegistrationProvider.RegistryEntry<BeamTransmitterBlock> BEAM_TRANSMITTER =
            ModBlocks.register("beam_transmitter", BeamTransmitterBlock::new);
    /**
     * Each block is built by ModBlocks.register, so it gets the shared machine properties passed
     * to its constructor.
     */
    public static final RegistrationProvider.RegistryEntry<BeamRelayBlock> BEAM_RELAY =
            ModBlocks.register("beam_relay", BeamRelayBlock::new);
    public static final RegistrationProvider.RegistryEntry<BeamReceiverBlock> BEAM_RECEIVER =
            ModBlocks.register("beam_receiver", BeamReceiverBlock::new);
    public static final RegistrationProvider.RegistryEntry<OrbitalReceiverBlock> ORBITAL_RECEIVER =
            ModBlocks.register("orbital_receiver", OrbitalReceiverBlock::new);

    // --- Block items ---
    public static final RegistrationProvider.RegistryEntry<BlockItem> BEAM_TRANSMITTER_ITEM =
            blockItem("beam_transmitter", BEAM_TRANSMITTER);
    public static final RegistrationProvider.RegistryEntry<BlockItem> BEAM_RELAY_ITEM =
            blockItem("beam_relay", BEAM_RELAY);
    public static final RegistrationProvider.RegistryEntry<BlockItem> BEAM_RECEIVER_ITEM =
            blockItem("beam_receiver", BEAM_RECEIVER);
    public static final RegistrationProvider.RegistryEntry<BlockItem> ORBITAL_RECEIVER_ITEM =
            blockItem("orbital_receiver", ORBITAL_RECEIVER);

    // --- Block entities ---
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BeamTransmitterBlockEntity>>
            BEAM_TRANSMITTER_BE = ModBlockEntities.BLOCK_ENTITIES.register("beam_transmitter",
                    key -> BlockEntityTypeCompat.create(BeamTransmitterBlockEntity::new, BEAM_TRANSMITTER.get()));
    /**
     * The block is resolved inside the lambda, which ties the type to exactly one valid block. The
     * key argument goes unused.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BeamRelayBlockEntity>>
            BEAM_RELAY_BE = ModBlockEntities.BLOCK_ENTITIES.register("beam_relay",
                    key -> BlockEntityTypeCompat.create(BeamRelayBlockEntity::new, BEAM_RELAY.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BeamReceiverBlockEntity>>
            BEAM_RECEIVER_BE = ModBlockEntities.BLOCK_ENTITIES.register("beam_receiver",
                    key -> BlockEntityTypeCompat.create(BeamReceiverBlockEntity::new, BEAM_RECEIVER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<OrbitalReceiverBlockEntity>>
            ORBITAL_RECEIVER_BE = ModBlockEntities.BLOCK_ENTITIES.register("orbital_receiver",
                    key -> BlockEntityTypeCompat.create(OrbitalReceiverBlockEntity::new, ORBITAL_RECEIVER.get()));

    /**
     * The item registers under the same name as its block, so the item id matches the block id.
     * block.get() is deferred until the item registry fills.
     */
    private static RegistrationProvider.RegistryEntry<BlockItem> blockItem(
            String name, RegistrationProvider.RegistryEntry<? extends Block> block) {
        return ModItems.ITEMS.register(name, key -> new BlockItem(block.get(),
                new Item.Properties().setId(key)));
    }

    private BeamContent() {
    }

    /** Forces class loading so the static registrations above run. */
    public static void init() {
    }

    /**
     * Returns suppliers rather than types. Callers can take the list before the registry fills and
     * resolve each type later. The method references also widen each concrete type to the shared
     * NeroTechMachineBlockEntity wildcard.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> energyTypes() {
        return List.of(BEAM_TRANSMITTER_BE::get, BEAM_RELAY_BE::get, BEAM_RECEIVER_BE::get, ORBITAL_RECEIVER_BE::get);
    }

    /** Beam block items for the creative tab. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> creativeItems() {
        // The tab shows these in this order: transmitter, relay, receiver, orbital receiver.
        return List.of(BEAM_TRANSMITTER_ITEM, BEAM_RELAY_ITEM, BEAM_RECEIVER_ITEM, ORBITAL_RECEIVER_ITEM);
    }
}
