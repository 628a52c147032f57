// Replacement for Neroland Core's upgrade.UpgradeModifiers, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.upgrade;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Speed and energy multipliers from the upgrade cards in a machine's upgrade slots. */
public record UpgradeModifiers(double speedMultiplier, double energyMultiplier) {
    /** Each speed card: +50% speed, +60% energy per tick. */
    public static final TagKey<Item> SPEED = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("nerolandcore", "upgrades/speed"));
    /** Each efficiency card: -20% energy per tick. */
    public static final TagKey<Item> EFFICIENCY = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("nerolandcore", "upgrades/efficiency"));

    public static boolean isUpgrade(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(SPEED) || stack.is(EFFICIENCY));
    }

    public static UpgradeModifiers of(Iterable<ItemStack> upgrades) {
        int speed = 0;
        int efficiency = 0;
        for (ItemStack stack : upgrades) {
            if (stack.is(SPEED)) speed += stack.getCount();
            else if (stack.is(EFFICIENCY)) efficiency += stack.getCount();
        }
        return new UpgradeModifiers(1.0 + 0.5 * speed, (1.0 + 0.6 * speed) * Math.pow(0.8, efficiency));
    }
}
