package za.co.weldedor.neropower.storage;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.neropower.energy.PortableEnergy;
import za.co.weldedor.neropower.energy.PortableEnergyItem;

/**
 * A portable battery that holds power on the stack itself.
 * The three tiers are one class because they differ only in the numbers read from
 * {@link PowerCellTier}, never in behaviour.
 */
public class PowerCellItem extends Item implements PortableEnergyItem {

    private final PowerCellTier tier;

    public PowerCellItem(Properties properties, PowerCellTier tier) {
        super(properties);
        this.tier = tier;
    }

    public PowerCellTier tier() {
        return tier;
    }

    @Override
    public long portableCapacity(ItemStack stack) {
        return tier.capacity();
    }

    @Override
    public long portableIo(ItemStack stack) {
        return tier.io();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        long capacity = Math.max(1, PortableEnergy.capacity(stack));
        return (int) Math.round(13D * PortableEnergy.stored(stack) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        long capacity = Math.max(1, PortableEnergy.capacity(stack));
        long permille = PortableEnergy.stored(stack) * 1000L / capacity;
        if (permille >= 500L) {
            return 0x5FD16A;
        }
        if (permille >= 150L) {
            return 0xE0B33A;
        }
        return 0xD8483A;
    }
}
