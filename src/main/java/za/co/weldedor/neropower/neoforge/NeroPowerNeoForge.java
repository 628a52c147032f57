/*
 * Mod entry point for NeoForge: it stores the mod bus for the registration factory, builds the
 * common content, and subscribes handlers on both buses. Mod-bus listeners run common setup and
 * register block capabilities. Game-bus listeners tick contamination, the budget probe and quests
 * after each server tick, register commands, mark multiblocks dirty on neighbour notifications,
 * and clear static multiblock and radiation state when the server stops.
 */
package za.co.weldedor.neropower.neoforge;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import za.co.weldedor.nerolandcore.platform.CoreCapabilities;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.neropower.NeroPowerCommon;
import za.co.weldedor.neropower.command.BudgetProbe;
import za.co.weldedor.neropower.command.NeroPowerCommands;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.progression.QuestHooks;
import za.co.weldedor.neropower.radiation.ContaminationTicker;
import za.co.weldedor.neropower.radiation.RadiationSources;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** The NeoForge entry: builds the common content on the mod bus and wires the game-bus hooks. */
@Mod("neropower")
public final class NeroPowerNeoForge {

    public NeroPowerNeoForge(IEventBus modBus, ModContainer container) {
        // Must precede anything that calls NeoForgeRegistrationFactory.create, which throws while
        // this field is null.
        NeoForgeRegistrationFactory.modBus = modBus;
        NeroPowerCommon.init();
        NeoForgeFluidTypes.init();
        modBus.addListener(FMLCommonSetupEvent.class, event -> {
            NeroPowerCommon.setup();
            NeroPowerCommon.LOGGER.info("NeroPower loaded");
        });
        modBus.addListener(RegisterCapabilitiesEvent.class, NeroPowerNeoForge::registerCapabilities);

        // Post runs after each server tick; the three calls run in this order every tick.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            ContaminationTicker.tick(event.getServer());
            BudgetProbe.serverTick();
            QuestHooks.tick(event.getServer());
        });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> NeroPowerCommands.register(event.getDispatcher()));
        // Catches block changes that MultiblockPartBlock and the shell ports do not report
        // themselves, passing the notifying position to the same dirty index.
        NeoForge.EVENT_BUS.addListener(BlockEvent.NeighborNotifyEvent.class, event -> MultiblockIndex.markDirty(
                event.getLevel().dimension(), event.getPos().getX(), event.getPos().getY(), event.getPos().getZ()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
            // Both hold static state that would otherwise outlive the server and carry into the
            // next one started in the same process.
            MultiblockIndex.clear();
            RadiationSources.INSTANCE.clear();
        });
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        NeoForgeItemEnergy.register(event);
        // Energy is registered for the energy types of seven content groups; item, fluid and gas
        // follow with their own lists.
        all(FissionContent.energyTypes(), TurbineContent.energyTypes(), BackEndContent.energyTypes(),
                GenerationContent.energyTypes(), GridContent.energyTypes(), StorageContent.energyTypes(), BeamContent.energyTypes())
                .forEach(type -> event.registerBlockEntity(CoreCapabilities.ENERGY, type.get(),
                        (be, side) -> {
                            SideConfigComponent config = ((NeroPowerMachineBlockEntity) be).sideConfig();
                            // With a side configuration that has an energy channel, each side gets
                            // its own view; otherwise every side, including a null side, sees the
                            // whole energy storage.
                            return config != null && config.config().has(Channel.ENERGY) ? config.energyView(side) : be.getEnergy();
                        }));
        all(BackEndContent.itemTypes(), GenerationContent.itemTypes(), GridContent.itemTypes(), StorageContent.itemTypes())
                .forEach(type -> event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(),
                        (be, side) -> VanillaContainerWrapper.of(be)));
        // Fluid here and gas below pass the side to the block entity, which decides per side what
        // to expose.
        all(FissionContent.fluidTypes(), TurbineContent.fluidTypes(), GenerationContent.fluidTypes(),
                StorageContent.fluidTypes())
                .forEach(type -> event.registerBlockEntity(CoreCapabilities.FLUID, type.get(), (be, side) -> be.fluidStorage(side)));
        GenerationContent.gasTypes()
                .forEach(type -> event.registerBlockEntity(CoreCapabilities.GAS, type.get(), (be, side) -> be.gasStorage(side)));
    }

    @SafeVarargs
    private static Stream<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> all(
            List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>>... lists) {
        // Flattens the lists in argument order into one stream of type suppliers.
        return Stream.of(lists).flatMap(List::stream);
    }
}
