/*
 * Registers two single-stack tool items and lists them for the creative menu: a beam alignment
 * scope that shows a fixed tooltip key, and a scram key. init() has an empty body; calling it only
 * forces class initialisation, which runs both static registrations.
 */
package za.co.weldedor.neropower.registry.content;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

import za.co.weldedor.neropower.fission.FissionTooltipItem;
import za.co.weldedor.neropower.registry.ModItems;
import za.co.weldedor.neropower.registry.RegistrationProvider.RegistryEntry;
import za.co.weldedor.neropower.tool.ScramKeyItem;

public final class ToolContent {
    public static final RegistryEntry<Item> BEAM_ALIGNMENT_SCOPE = ModItems.ITEMS.register("beam_alignment_scope",
            key -> new FissionTooltipItem(new Item.Properties().setId(key).stacksTo(1),
                    "item.neropower.beam_alignment_scope.tooltip"));
    public static final RegistryEntry<ScramKeyItem> SCRAM_KEY = ModItems.ITEMS.register("scram_key",
            key -> new ScramKeyItem(new Item.Properties().setId(key).stacksTo(1)));

    private ToolContent() {}

    public static void init() {}

    public static List<RegistryEntry<? extends ItemLike>> creativeItems() {
        return List.of(BEAM_ALIGNMENT_SCOPE, SCRAM_KEY);
    }
}
