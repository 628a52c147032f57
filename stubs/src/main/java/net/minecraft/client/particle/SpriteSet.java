// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet (NeroPower build host; not the real interface).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The animation frames of a particle type. */
public interface SpriteSet {
    /** The frame for {@code age} out of {@code lifetime}. */
    TextureAtlasSprite get(int age, int lifetime);

    default TextureAtlasSprite first() {
        return get(0, 1);
    }
}
