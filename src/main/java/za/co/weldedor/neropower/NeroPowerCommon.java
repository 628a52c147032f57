/*
 * Holds the two loader-neutral start-up steps and the shared "NeroPower" logger. init runs at mod
 * construction: it calls every config class's init first, then each registry and content holder's
 * init, with ModCreativeTabs called last. setup runs later, at common setup, and registers data
 * export, map layers, the portable energy provider, quest hooks and milestone gates. A loader is
 * expected to call init before setup.
 */
package za.co.weldedor.neropower;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import za.co.weldedor.neropower.backend.BackEndConfig;
import za.co.weldedor.neropower.beam.BeamConfig;
import za.co.weldedor.neropower.data.NeroPowerDataExport;
import za.co.weldedor.neropower.environmental.EnvironmentalConfig;
import za.co.weldedor.neropower.energy.PortableEnergyProvider;
import za.co.weldedor.neropower.fission.FissionConfig;
import za.co.weldedor.neropower.fluid.NeroPowerFluids;
import za.co.weldedor.neropower.generation.GenerationConfig;
import za.co.weldedor.neropower.grid.GridConfig;
import za.co.weldedor.neropower.map.NeroPowerMapLayers;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.progression.QuestHooks;
import za.co.weldedor.neropower.radiation.RadiationConfig;
import za.co.weldedor.neropower.registry.ModBlockEntities;
import za.co.weldedor.neropower.registry.ModBlocks;
import za.co.weldedor.neropower.registry.ModCreativeTabs;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.ModMenuTypes;
import za.co.weldedor.neropower.registry.ModParticles;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.ToolContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.neropower.storage.StorageConfig;
import za.co.weldedor.neropower.turbine.TurbineConfig;

/** Common composition root: what every loader runs at construction and at common setup. */
public final class NeroPowerCommon {

    /**
     * One logger under the name "NeroPower", public so other classes can log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("NeroPower");

    private NeroPowerCommon() {
    }

    /** Mod construction: declare the config keys, then load every registry holder so its entries queue. */
    public static void init() {
        // The nine config classes are all initialised before any registry or content holder.
        GenerationConfig.init();
        TurbineConfig.init();
        BackEndConfig.init();
        RadiationConfig.init();
        GridConfig.init();
        FissionConfig.init();
        BeamConfig.init();
        StorageConfig.init();
        EnvironmentalConfig.init();

        // Base registries (blocks, items, block entities, menus, sounds, particles) are loaded
        // before the per-system content holders.
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModMenuTypes.init();
        ModSounds.init();
        ModParticles.init();
        FissionContent.init();
        TurbineContent.init();
        BackEndContent.init();
        GenerationContent.init();
        GridContent.init();
        BeamContent.init();
        ToolContent.init();
        RadiationContent.init();
        StorageContent.init();
        NeroPowerFluids.init();
        // Creative tabs come after every content holder and the fluids.
        ModCreativeTabs.init();
    }

    /** Common setup: hooks into the core's services. */
    public static void setup() {
        // These steps only register with outside services; none of them adds registry entries.
        NeroPowerDataExport.register();
        NeroPowerMapLayers.register();
        PortableEnergyProvider.register();
        QuestHooks.init();
        MilestoneGates.init();
    }
}
