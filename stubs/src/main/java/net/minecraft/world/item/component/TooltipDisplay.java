// Stand-in for Minecraft's net.minecraft.world.item.component.TooltipDisplay (NeroPower build host; not the real class).
package net.minecraft.world.item.component;

/** Which tooltip parts are shown. */
public record TooltipDisplay(boolean hideTooltip) {
}
