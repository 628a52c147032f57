// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (NeroPower build host; not the real class).
package net.minecraft.client.renderer.texture;

/** A named texture region. */
public class TextureAtlasSprite {
}
