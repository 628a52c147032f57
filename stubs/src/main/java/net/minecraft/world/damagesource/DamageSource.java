// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (NeroPower build host; not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;

/** One occurrence of damage of a type. */
public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) {
        this.type = type;
    }

    public String getMsgId() { return type.value().msgId(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
