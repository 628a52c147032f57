// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (NeroPower build host; not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/** One occurrence of damage of a type. */
public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) {
        this.type = type;
    }

    public Holder<DamageType> typeHolder() { return type; }

    public DamageType type() { return type.value(); }

    public String getMsgId() { return type.value().msgId(); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
