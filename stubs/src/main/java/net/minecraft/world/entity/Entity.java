// Stand-in for Minecraft's net.minecraft.world.entity.Entity (NeroPower build host; not the real class).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;

/** Something in a level with a position. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean removed;
    private boolean invisible;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private Component customName;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    /**
     * This stub only counts ticks; Minecraft's tick also runs the base tick, which handles fire,
     * fluids and portals.
     */
    public void tick() { tickCount++; }

    /**
     * This stub only sets the flag; in Minecraft, discarding also takes the entity out of its
     * level.
     */
    public void discard() { removed = true; }

    public boolean isRemoved() { return removed; }

    public boolean isAlive() { return !removed; }

    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { this.customName = name; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /** Reads saved data; the stand-in reads only the subclass's own entries. */
    public void load(ValueInput input) { readAdditionalSaveData(input); }

    protected void readAdditionalSaveData(ValueInput input) { }

    /**
     * This does nothing here; Minecraft recomputes the entity's size and bounding box.
     */
    public void refreshDimensions() { }

    public void sendSystemMessage(Component message) { }

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]"; }
}
