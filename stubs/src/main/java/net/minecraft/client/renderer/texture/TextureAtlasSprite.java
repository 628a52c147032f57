// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (NeroPower build host; not the real class).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A named texture region. */
public class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) {
        this.name = name;
    }

    /** Stand-in: the sprite's texture id. */
    public Identifier name() {
        return name;
    }
}
