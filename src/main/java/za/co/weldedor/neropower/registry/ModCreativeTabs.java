/*
 * Registers the single neropower creative tab and builds its item list by joining the creative
 * lists of each content holder in a fixed order. Both the icon and displayItems call contents()
 * inside lambdas. The entries are therefore resolved only when the tab builds its icon or fills
 * its display, well after class loading.
 */
package za.co.weldedor.neropower.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.ToolContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;

/** The NeroPower creative tab, filled from every content holder's creative lists. */
public final class ModCreativeTabs {

    public static final RegistrationProvider<CreativeModeTab> TABS =
            RegistrationProvider.get(Registries.CREATIVE_MODE_TAB, "neropower");

    /**
     * The icon is the first entry of contents(), which is FissionContent's first creative item. If
     * every list were empty, get(0) would throw.
     */
    public static final RegistrationProvider.RegistryEntry<CreativeModeTab> NEROPOWER = TABS.register("neropower",
            key -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.neropower"))
                    .icon(() -> new ItemStack(contents().get(0).get()))
                    .displayItems((parameters, output) -> contents().forEach(entry -> output.accept(entry.get())))
                    .build());

    private ModCreativeTabs() {
    }

    /** The tab's items, in display order. */
    public static List<RegistrationProvider.RegistryEntry<? extends ItemLike>> contents() {
        // contents() builds a fresh list on every call, and the order of the addAll calls below is
        // the order the tab shows. For example, turbine vane sets come right after turbine items,
        // and tools come last.
        List<RegistrationProvider.RegistryEntry<? extends ItemLike>> items = new ArrayList<>();
        items.addAll(FissionContent.creativeItems());
        items.addAll(TurbineContent.creativeItems());
        items.addAll(TurbineContent.creativeVaneSets());
        items.addAll(TurbineContent.creativeModules());
        items.addAll(BackEndContent.creativeBlocks());
        items.addAll(BackEndContent.creativeItems());
        items.addAll(GenerationContent.creativeBlocks());
        items.addAll(StorageContent.creativeItems());
        items.addAll(StorageContent.powerCellItems());
        items.addAll(GridContent.creativeItems());
        items.addAll(GridContent.gridCreativeItems());
        items.addAll(BeamContent.creativeItems());
        items.addAll(RadiationContent.creativeBlocks());
        items.addAll(RadiationContent.creativeItems());
        items.addAll(ToolContent.creativeItems());
        return items;
    }

    /** Class-load hook. */
    public static void init() {
    }
}
