/*
 * Wires the mod's client side together. init sets up item model properties and sound effects, and
 * registerScreens hands each machine menu type with its screen constructor to a caller-supplied
 * ScreenSink, which decides how the pairing is recorded. clientTick and hud forward per-tick and
 * per-frame work to the Geiger classes. clientTick also keeps the Geiger HUD corner in step with
 * the config through the static cornerText. The class is never instantiated, and every entry point
 * is static.
 */
package za.co.weldedor.neropower.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import za.co.weldedor.neropower.backend.DryCaskMenu;
import za.co.weldedor.neropower.backend.SpentFuelPoolMenu;
import za.co.weldedor.neropower.backend.VitrifierMenu;
import za.co.weldedor.neropower.backend.client.DryCaskScreen;
import za.co.weldedor.neropower.backend.client.SpentFuelPoolScreen;
import za.co.weldedor.neropower.backend.client.VitrifierScreen;
import za.co.weldedor.neropower.beam.BeamSplitterMenu;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterMenu;
import za.co.weldedor.neropower.beam.client.BeamSplitterScreen;
import za.co.weldedor.neropower.beam.client.PhasedArrayEmitterScreen;
import za.co.weldedor.neropower.client.hud.GeigerHud;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.fission.ReactorControlComputerMenu;
import za.co.weldedor.neropower.fission.client.FissionCoreScreen;
import za.co.weldedor.neropower.fission.client.ReactorControlComputerScreen;
import za.co.weldedor.neropower.generation.BetavoltaicCellMenu;
import za.co.weldedor.neropower.generation.FuelCellMenu;
import za.co.weldedor.neropower.generation.client.BetavoltaicCellScreen;
import za.co.weldedor.neropower.generation.client.FuelCellScreen;
import za.co.weldedor.neropower.grid.CircuitBreakerMenu;
import za.co.weldedor.neropower.grid.LoadBankMenu;
import za.co.weldedor.neropower.grid.PowerMonitorMenu;
import za.co.weldedor.neropower.grid.client.CircuitBreakerScreen;
import za.co.weldedor.neropower.grid.client.LoadBankScreen;
import za.co.weldedor.neropower.grid.client.PowerMonitorScreen;
import za.co.weldedor.neropower.radiation.client.GeigerReadModel;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.neropower.storage.MomentumWheelMenu;
import za.co.weldedor.neropower.storage.SmesMenu;
import za.co.weldedor.neropower.storage.SurgeBankMenu;
import za.co.weldedor.neropower.storage.client.MomentumWheelScreen;
import za.co.weldedor.neropower.storage.client.SmesScreen;
import za.co.weldedor.neropower.storage.client.SurgeBankScreen;
import za.co.weldedor.neropower.turbine.CondenserMenu;
import za.co.weldedor.neropower.turbine.TurbineHelmMenu;
import za.co.weldedor.neropower.turbine.client.CondenserScreen;
import za.co.weldedor.neropower.turbine.client.TurbineHelmScreen;

/** Client composition root. */
public final class NeroPowerClient {
    /** Last applied Geiger HUD corner; the config value is re-parsed only when it changes. */
    private static String cornerText;

    private NeroPowerClient() {}

    /**
     * PowerItemProperties.register returns early on later calls, so calling init more than once
     * does not add the item properties again.
     */
    public static void init() {
        PowerItemProperties.register();
        PowerSoundEffects.install();
    }

    /** Registers the screen for every power machine menu. */
    public static void registerScreens(ScreenSink sink) {
        // Each menu type is fetched through get() when this method runs, not when the class loads,
        // so those menu types have to be available by the time registerScreens is called.
        sink.register(FissionContent.FISSION_CORE_MENU.get(), FissionCoreScreen::new);
        sink.register(FissionContent.REACTOR_CONTROL_COMPUTER_MENU.get(),
                ReactorControlComputerScreen::new);
        sink.register(TurbineContent.TURBINE_HELM_MENU.get(),
                TurbineHelmScreen::new);
        sink.register(TurbineContent.CONDENSER_MENU.get(),
                CondenserScreen::new);
        sink.register(BackEndContent.SPENT_FUEL_POOL_MENU.get(),
                SpentFuelPoolScreen::new);
        sink.register(BackEndContent.VITRIFIER_MENU.get(),
                VitrifierScreen::new);
        sink.register(BackEndContent.DRY_CASK_MENU.get(),
                DryCaskScreen::new);
        sink.register(GenerationContent.FUEL_CELL_MENU.get(),
                FuelCellScreen::new);
        sink.register(GenerationContent.BETAVOLTAIC_CELL_MENU.get(),
                BetavoltaicCellScreen::new);
        sink.register(StorageContent.SURGE_BANK_MENU.get(),
                SurgeBankScreen::new);
        sink.register(StorageContent.MOMENTUM_WHEEL_MENU.get(),
                MomentumWheelScreen::new);
        sink.register(StorageContent.SMES_CONTROLLER_MENU.get(),
                SmesScreen::new);
        sink.register(GridContent.BEAM_SPLITTER_MENU.get(),
                BeamSplitterScreen::new);
        sink.register(GridContent.PHASED_ARRAY_EMITTER_MENU.get(),
                PhasedArrayEmitterScreen::new);
        sink.register(GridContent.CIRCUIT_BREAKER_MENU.get(),
                CircuitBreakerScreen::new);
        sink.register(GridContent.LOAD_BANK_MENU.get(),
                LoadBankScreen::new);
        sink.register(GridContent.POWER_MONITOR_MENU.get(),
                PowerMonitorScreen::new);
    }

    /**
     * The corner check runs before the read model tick. The config text is compared with
     * cornerText by value, so parse and setCorner run only when it changes; the first non-null
     * value always applies because cornerText starts null. For example, a value A, then A again,
     * then B leads to two setCorner calls in total.
     */
    public static void clientTick() {
        String corner = NeroPowerConfig.geigerHudCorner();
        // A null config value leaves both the current corner and cornerText as they were rather
        // than resetting the HUD.
        if (corner != null && !corner.equals(cornerText)) {
            // cornerText is stored before parsing, so if parse throws on a bad string, that tick's
            // read model update is skipped. The same string is then not parsed again on later
            // ticks unless the config text changes.
            cornerText = corner;
            GeigerHud.setCorner(GeigerHud.Corner.parse(corner));
        }
        GeigerReadModel.clientTick();
    }

    /**
     * Passes the graphics context and partialTick unchanged to GeigerHud; this class keeps no
     * drawing state of its own.
     */
    public static void hud(GuiGraphicsExtractor graphics, float partialTick) {
        GeigerHud.extract(graphics, partialTick);
    }

    /** Receives menu-to-screen registrations. */
    public interface ScreenSink {
        <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
                MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> constructor);
    }
}
