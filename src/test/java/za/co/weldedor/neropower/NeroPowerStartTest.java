/*
 * Boots a test server with the mod loaded, then reflects over the public static registry-entry
 * fields of the content holder classes, resolves each entry and checks that every block, item,
 * block entity type and menu type is registered under the mod's namespace. It then schedules a
 * one-tick task through the gallery scheduler and runs two server ticks to show the server tick
 * reaches it.
 */
package za.co.weldedor.neropower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.junit.jupiter.api.Test;

import za.co.weldedor.neropower.command.GalleryTasks;
import za.co.weldedor.neropower.registry.RegistrationProvider;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.ToolContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;

/** Issue 4: the mod boots through its @Mod class, registers its content and its tick driver runs. */
class NeroPowerStartTest {

    @Test
    void bootRegistersEveryDeclaredEntryAndTicksReachTheDriver() throws Exception {
        TestServer server = TestServer.start();
        int checked = 0;
        // The holders are listed by hand, so a new content holder class goes unchecked until it is
        // added here.
        for (Class<?> holder : List.of(FissionContent.class, TurbineContent.class, BackEndContent.class,
                GenerationContent.class, GridContent.class, BeamContent.class, RadiationContent.class, StorageContent.class,
                ToolContent.class)) {
            // getFields returns public fields only, inherited ones included, so a non-public entry
            // is never inspected.
            for (Field field : holder.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        || !RegistrationProvider.RegistryEntry.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                // Resolving the entry needs the mod already loaded, which TestServer.start above
                // does once per JVM.
                Object value = ((RegistrationProvider.RegistryEntry<?>) field.get(null)).get();
                // Any other kind of value gets a null registry and is neither checked nor counted.
                Registry<?> registry = value instanceof Block ? BuiltInRegistries.BLOCK
                        : value instanceof Item ? BuiltInRegistries.ITEM
                        : value instanceof BlockEntityType ? BuiltInRegistries.BLOCK_ENTITY_TYPE
                        : value instanceof MenuType ? BuiltInRegistries.MENU : null;
                if (registry != null) {
                    Identifier id = key(registry, value);
                    // A null key means the registry does not hold the value; the namespace then
                    // compares as null and the failure names the holder and field.
                    assertEquals("neropower", id == null ? null : id.getNamespace(), holder.getSimpleName() + "." + field.getName());
                    checked++;
                }
            }
        }
        // The floor stops the loop passing with nothing checked, for example if reflection found
        // no fields or every value fell through to the null registry.
        assertTrue(checked > 100, "entries checked: " + checked);

        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] ran = {false};
        GalleryTasks.schedule(server.level(), 1, () -> ran[0] = true);
        server.tick(2);
        assertTrue(ran[0], "ServerTickEvent.Post reached ContaminationTicker -> GalleryTasks");
    }

    @SuppressWarnings("unchecked")
    private static <T> Identifier key(Registry<T> registry, Object value) {
        return registry.getKey((T) value);
    }
}
