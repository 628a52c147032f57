// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ArmorStand (NeroPower build host; not the real class).
package net.minecraft.world.entity.decoration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/** An armour stand; as a marker it has no size. */
public class ArmorStand extends LivingEntity {
    private boolean marker;
    private boolean invulnerable;

    public ArmorStand(Level level, double x, double y, double z) {
        super(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return invulnerable || super.isInvulnerableTo(level, source);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        // This stub reads only Marker and Invisible; Minecraft's armour stand also reads its pose,
        // size, arms, base plate and disabled slots.
        marker = input.getBooleanOr("Marker", false);
        setInvisible(input.getBooleanOr("Invisible", false));
    }
}
