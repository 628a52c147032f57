// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (NeroPower build host; not the real class).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item use cooldowns of a player, counted in its ticks. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(ItemStack stack, int ticks) { endTicks.put(stack.getItem(), tickCount + ticks); }

    public boolean isOnCooldown(ItemStack stack) { return endTicks.getOrDefault(stack.getItem(), 0) > tickCount; }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
