// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderType (NeroPower build host; not the real class).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** A named render setup over a texture. */
public class RenderType {
    private final String name;
    private final Identifier texture;

    public RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
