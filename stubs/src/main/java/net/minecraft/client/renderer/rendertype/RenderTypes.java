// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes (NeroPower build host; not the real class).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** Render type factories. */
public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }
}
