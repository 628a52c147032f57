package za.co.weldedor.neropower.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import za.co.weldedor.neropower.neoforge.NeroPowerNeoForgeClient;

/**
 * Test harness for the client side: constructs the client entry once per JVM and posts its setup and
 * registration events (the server harness loads the mod as a dedicated server), then stands a client
 * (level, local player, game mode wired to a server player) beside a {@code TestServer}.
 */
final class TestClient {
    static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    static final RegisterGuiLayersEvent LAYERS = new RegisterGuiLayersEvent();
    /**
     * Set once per JVM and guarded by the synchronized join, so the client entry is built and its
     * events posted only once however many tests join.
     */
    private static boolean booted;

    final Minecraft mc = new Minecraft();
    final ClientLevel level = new ClientLevel(Level.OVERWORLD);
    private final ServerPlayer serverPlayer;

    private TestClient(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        // Each client replaces the global instance, so only the most recently joined client is
        // current.
        Minecraft.setInstance(mc);
        mc.level = level;
        mc.player = new LocalPlayer(level, serverPlayer.getName().getString());
        mc.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        mc.gameMode = new MultiPlayerGameMode(serverPlayer);
        mc.mouseHandler.grabMouse();
    }

    /** A client for {@code serverPlayer}, booting the client entry first if needed. */
    static synchronized TestClient join(ServerPlayer serverPlayer) {
        if (!booted) {
            // Set before posting, so if an event handler throws, later joins don't boot again.
            booted = true;
            IEventBus bus = IEventBus.create();
            new NeroPowerNeoForgeClient(bus);
            // These are posted in this order: client setup, menu screens, renderers, then GUI
            // layers. RENDERERS and LAYERS stay in static fields so tests can read what the entry
            // registered.
            for (Event event : List.<Event>of(new FMLClientSetupEvent(), new RegisterMenuScreensEvent(), RENDERERS, LAYERS)) {
                bus.post(event);
            }
        }
        return new TestClient(serverPlayer);
    }

    /** As a block update packet does: the server's block at {@code pos} and its update tag land in the client level. */
    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T mirror(ServerLevel server, BlockPos pos) {
        // Flag 0 sends no neighbour or client updates. Only the state and the tag below are
        // copied.
        level.setBlock(pos, server.getBlockState(pos), 0);
        BlockEntity be = level.getBlockEntity(pos);
        // Both levels must hold a block entity at pos, or this throws. Problems found while
        // loading are discarded.
        be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(),
                server.getBlockEntity(pos).getUpdateTag(server.registryAccess())));
        return (T) be;
    }

    /** As the open-screen packet does: the server player opens {@code provider}, the client its screen. */
    Screen open(MenuProvider provider) {
        // getAsInt throws if the provider opened no menu.
        int id = serverPlayer.openMenu(provider).getAsInt();
        MenuScreens.create(serverPlayer.containerMenu.getType(), mc, id, provider.getDisplayName());
        syncData();
        // The return relies on MenuScreens.create having set mc.screen.
        return mc.screen;
    }

    /** As the container-data packets do: copies the server menu's data words into the client menu. */
    void syncData() {
        List<ContainerData> from = serverPlayer.containerMenu.getDataSlots();
        AbstractContainerMenu menu = mc.player.containerMenu;
        List<ContainerData> to = menu.getDataSlots();
        // Data slots are matched by index, so the client menu needs at least as many as the
        // server's. Each copy stops at the smaller of the two counts.
        for (int d = 0; d < from.size(); d++) {
            for (int i = 0; i < Math.min(from.get(d).getCount(), to.get(d).getCount()); i++) {
                to.get(d).set(i, from.get(d).get(i));
            }
        }
    }
}
