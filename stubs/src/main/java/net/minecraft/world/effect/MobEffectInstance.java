// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (NeroPower build host; not the real class).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An applied status effect with duration and amplifier. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    /** Take the stronger or longer of this and {@code other}, as vanilla does; true when changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** Counts the duration down; false once it has run out. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", Duration: " + duration; }
}
