// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Posted on the client mod bus: adds HUD layers. */
public class RegisterGuiLayersEvent extends Event {

    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        if (layers.putIfAbsent(id, layer) != null) {
            throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
    }

    /** Stand-in: the layers registered so far, by id. */
    public Map<Identifier, GuiLayer> layers() {
        return layers;
    }
}
