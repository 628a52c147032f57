// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (NeroPower build host; not the real class).
package net.minecraft.world.effect;

/** A status effect kind. */
public class MobEffect {
    private final boolean beneficial;
    private final int color;

    public MobEffect(boolean beneficial, int color) {
        this.beneficial = beneficial;
        this.color = color;
    }
}
