/*
 * Adapts the loader-neutral client code to NeoForge. The constructor subscribes listeners on the
 * mod event bus for client setup, menu screens, block-entity renderers, particle providers, the
 * Geiger HUD layer and fluid client extensions. It adds one listener on the game event bus for the
 * client tick. Most listeners forward straight to NeroPowerClient or PowerParticles, so this class
 * mainly reshapes NeoForge event methods into plain functional arguments. Every
 * RegistryEntry.get() call sits inside a listener, so it runs only when its event fires and never
 * while the constructor runs.
 */
package za.co.weldedor.neropower.neoforge;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.neropower.client.NeroPowerClient;
import za.co.weldedor.neropower.client.particle.PowerParticles;
import za.co.weldedor.neropower.client.render.BeamEndpointRenderer;
import za.co.weldedor.neropower.client.render.BeamSplitterRenderer;
import za.co.weldedor.neropower.client.render.CircuitBreakerRenderer;
import za.co.weldedor.neropower.client.render.CondenserRenderer;
import za.co.weldedor.neropower.client.render.FuelCellRenderer;
import za.co.weldedor.neropower.client.render.LoadBankRenderer;
import za.co.weldedor.neropower.client.render.MomentumWheelRenderer;
import za.co.weldedor.neropower.client.render.PhasedArrayRenderer;
import za.co.weldedor.neropower.client.render.PowerMonitorRenderer;
import za.co.weldedor.neropower.client.render.SmesControllerRenderer;
import za.co.weldedor.neropower.client.render.SpentFuelPoolRenderer;
import za.co.weldedor.neropower.client.render.SurgeBankRenderer;
import za.co.weldedor.neropower.fluid.FluidSpec;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;

/** The NeoForge client entry: screens, renderers, particles, the Geiger HUD, client tick and fluid looks. */
@Mod(value = "neropower", dist = Dist.CLIENT)
public final class NeroPowerNeoForgeClient {

    public NeroPowerNeoForgeClient(IEventBus modBus) {
        modBus.addListener(FMLClientSetupEvent.class, event -> NeroPowerClient.init());
        // event::register adapts NeoForge's screen registration to the functional shape that
        // registerScreens takes, so that code needs no NeoForge types.
        modBus.addListener(RegisterMenuScreensEvent.class, event -> NeroPowerClient.registerScreens(event::register));
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, NeroPowerNeoForgeClient::renderers);
        // factory::apply turns the neutral particle factory into the provider type that
        // registerSpriteSet expects, with one sprite-set registration per particle type.
        modBus.addListener(RegisterParticleProvidersEvent.class,
                event -> PowerParticles.registerAll((type, factory) -> event.registerSpriteSet(type, factory::apply)));
        // registerAboveAll puts the Geiger layer after every other GUI layer, so it draws on top.
        // The id neropower:geiger_hud names the layer, and the lambda passes the partial tick as a
        // float to NeroPowerClient.hud.
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                Identifier.fromNamespaceAndPath("neropower", "geiger_hud"),
                (graphics, delta) -> NeroPowerClient.hud(graphics, delta.getGameTimeDeltaPartialTick(false))));
        modBus.addListener(RegisterClientExtensionsEvent.class, NeroPowerNeoForgeClient::fluidLooks);
        // The client tick is a game event and not a mod-lifecycle event, so it is subscribed on
        // NeoForge.EVENT_BUS. Post fires after the client has done that tick's work.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> NeroPowerClient.clientTick());
    }

    /**
     * Maps each block-entity type to a renderer provider. Every provider ignores the context it is
     * given and builds a new renderer. Each .get() resolves a registered type, so this must only
     * run from the registration event.
     */
    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(GridContent.BEAM_SPLITTER_BE.get(), context -> new BeamSplitterRenderer());
        event.registerBlockEntityRenderer(GridContent.PHASED_ARRAY_EMITTER_BE.get(), context -> new PhasedArrayRenderer());
        event.registerBlockEntityRenderer(GridContent.CIRCUIT_BREAKER_BE.get(), context -> new CircuitBreakerRenderer());
        event.registerBlockEntityRenderer(GridContent.LOAD_BANK_BE.get(), context -> new LoadBankRenderer());
        event.registerBlockEntityRenderer(GridContent.POWER_MONITOR_BE.get(), context -> new PowerMonitorRenderer());
        event.registerBlockEntityRenderer(TurbineContent.CONDENSER_TYPE.get(), context -> new CondenserRenderer());
        event.registerBlockEntityRenderer(GenerationContent.FUEL_CELL_TYPE.get(), context -> new FuelCellRenderer());
        event.registerBlockEntityRenderer(BackEndContent.SPENT_FUEL_POOL_TYPE.get(), context -> new SpentFuelPoolRenderer());
        event.registerBlockEntityRenderer(StorageContent.MOMENTUM_WHEEL.get(), context -> new MomentumWheelRenderer());
        event.registerBlockEntityRenderer(StorageContent.SMES_CONTROLLER.get(), context -> new SmesControllerRenderer());
        event.registerBlockEntityRenderer(StorageContent.SURGE_BANK.get(), context -> new SurgeBankRenderer());
        // The four beam endpoint types share the BeamEndpointRenderer class, and each registration
        // gets its own instance.
        event.registerBlockEntityRenderer(BeamContent.BEAM_TRANSMITTER_BE.get(), context -> new BeamEndpointRenderer());
        event.registerBlockEntityRenderer(BeamContent.BEAM_RELAY_BE.get(), context -> new BeamEndpointRenderer());
        event.registerBlockEntityRenderer(BeamContent.BEAM_RECEIVER_BE.get(), context -> new BeamEndpointRenderer());
        event.registerBlockEntityRenderer(BeamContent.ORBITAL_RECEIVER_BE.get(), context -> new BeamEndpointRenderer());
    }

    /** Each fluid type's textures and tint, from its {@link FluidSpec}. */
    private static void fluidLooks(RegisterClientExtensionsEvent event) {
        // Registers one client extension per FluidSpec constant. Each anonymous class captures its
        // own spec, so all three getters answer for that one fluid.
        for (FluidSpec spec : FluidSpec.values()) {
            event.registerFluidType(new IClientFluidTypeExtensions() {
                @Override
                public Identifier getStillTexture() {
                    // The spec supplies only a path, and it is always resolved in the neropower
                    // namespace. The flowing texture on the getter below works the same way.
                    return Identifier.fromNamespaceAndPath("neropower", spec.stillTexture());
                }

                @Override
                public Identifier getFlowingTexture() {
                    return Identifier.fromNamespaceAndPath("neropower", spec.flowTexture());
                }

                @Override
                public int getTintColor() {
                    // The tint is returned exactly as the spec stores it, as a packed int colour.
                    return spec.tint();
                }
            }, NeoForgeFluidTypes.forSpec(spec));
        }
    }
}
