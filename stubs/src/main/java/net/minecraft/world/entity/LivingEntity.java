// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (NeroPower build host; not the real class).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, status effects and equipment. */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed at 20 here; Minecraft reads the entity's max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /** Adds the effect, or strengthens/lengthens the one present as vanilla does; true when something changed. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance present = activeEffects.get(effect.getEffect());
        if (present == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return present.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isRemoved(); }

    /** Takes the damage unless invulnerable or already dead; true when it was taken. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // This stub applies no armour, resistance or hurt cooldown and does no death handling;
        // Minecraft applies these, so it can lower the damage or refuse it.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        setHealth(health - Math.max(0, amount));
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /** Counts effect durations down, dropping the ones run out. */
    @Override public void tick() {
        super.tick();
        activeEffects.values().removeIf(e -> !e.tick());
    }
}
