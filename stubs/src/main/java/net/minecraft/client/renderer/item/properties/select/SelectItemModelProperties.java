// Stand-in for Minecraft's net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties (NeroPower build host; not the real class).
package net.minecraft.client.renderer.item.properties.select;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/** The registry of select property types, keyed by id. */
public class SelectItemModelProperties {
    private static final ExtraCodecs.LateBoundIdMapper<Identifier, SelectItemModelProperty.Type<?, ?>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    /** Stand-in: the type registered under an id, or null. */
    public static SelectItemModelProperty.Type<?, ?> byId(Identifier id) {
        return ID_MAPPER.get(id);
    }
}
