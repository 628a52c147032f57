// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (NeroPower build host; not the real class).
package net.minecraft.world.item;

/** Whether advanced tooltips are on. */
public interface TooltipFlag {
}
