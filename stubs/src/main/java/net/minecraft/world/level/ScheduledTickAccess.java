// Stand-in for Minecraft's net.minecraft.world.level.ScheduledTickAccess (NeroPower build host; not the real class; no scheduled ticks).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
