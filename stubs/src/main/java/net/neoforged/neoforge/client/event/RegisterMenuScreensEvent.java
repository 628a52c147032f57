// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterMenuScreensEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus on the client: pairs each menu type with its screen. */
public class RegisterMenuScreensEvent extends Event {

    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = MenuScreens.screens();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> screenConstructor) {
        if (screens.putIfAbsent(menuType, screenConstructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + menuType);
        }
    }
}
