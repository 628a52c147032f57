// Replacement for Neroland Core's mod entry, written from the ids and tags NeroPower reads.
package za.co.weldedor.nerolandcore;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import za.co.weldedor.nerolandcore.block.CreativeBatteryBlock;
import za.co.weldedor.nerolandcore.block.CreativeBatteryBlockEntity;
import za.co.weldedor.nerolandcore.block.FluidTankBlock;
import za.co.weldedor.nerolandcore.block.FluidTankBlockEntity;
import za.co.weldedor.nerolandcore.platform.CoreCapabilities;
import za.co.weldedor.nerolandcore.upgrade.UpgradeCards;

/** Neroland Core's creative battery and fluid tank with their items, and its upgrade cards, registered at load. */
@Mod("nerolandcore")
public final class NerolandCore {
    public static final Block CREATIVE_BATTERY = block("creative_battery", CreativeBatteryBlock::new);
    public static final Block FLUID_TANK = block("fluid_tank", FluidTankBlock::new);
    public static final BlockEntityType<CreativeBatteryBlockEntity> CREATIVE_BATTERY_TYPE =
            blockEntity("creative_battery", new BlockEntityType<>(CreativeBatteryBlockEntity::new, CREATIVE_BATTERY));
    public static final BlockEntityType<FluidTankBlockEntity> FLUID_TANK_TYPE =
            blockEntity("fluid_tank", new BlockEntityType<>(FluidTankBlockEntity::new, FLUID_TANK));

    public NerolandCore(IEventBus modBus) {
        UpgradeCards.SPEED_CARD.getClass(); // the cards register as their class initialises
        modBus.addListener(RegisterCapabilitiesEvent.class, event -> event.registerBlockEntity(CoreCapabilities.FLUID,
                FLUID_TANK_TYPE, (tank, side) -> tank.buffer()));
    }

    private static Block block(String path, Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = key(Registries.BLOCK, path);
        Block block = BuiltInRegistries.BLOCK.register(key, factory.apply(BlockBehaviour.Properties.of().setId(key)));
        ResourceKey<Item> itemKey = key(Registries.ITEM, path);
        BuiltInRegistries.ITEM.register(itemKey, new BlockItem(block, new Item.Properties().setId(itemKey)));
        return block;
    }

    private static <T extends BlockEntity> BlockEntityType<T> blockEntity(String path, BlockEntityType<T> type) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(key(Registries.BLOCK_ENTITY_TYPE, path), type);
    }

    private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String path) {
        return ResourceKey.create(registry, Identifier.fromNamespaceAndPath("nerolandcore", path));
    }
}
