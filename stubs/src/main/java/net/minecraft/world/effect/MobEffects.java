// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (NeroPower build host; not the real class).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla status effects. */
public final class MobEffects {
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(false, 5797459));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(false, 4738376));

    private MobEffects() {
    }

    /**
     * Only the effects declared above are registered in this stub; Minecraft registers every
     * vanilla effect.
     */
    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.registerForHolder(
                ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace(name)), effect);
    }
}
