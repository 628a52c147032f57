// Replacement for NeroTech's WirelessCharging, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

/** The item chargers NeroTech's wireless chargers feed FE through. */
public final class WirelessCharging {
    private static final List<ItemCharger> CHARGERS = new CopyOnWriteArrayList<>();

    private WirelessCharging() {
    }

    /** Charges one stack with up to {@code maxFe}; returns the FE taken. */
    @FunctionalInterface
    public interface ItemCharger {
        long charge(ItemStack stack, long maxFe, boolean simulate);
    }

    public static void registerItemCharger(ItemCharger charger) {
        CHARGERS.add(charger);
    }
}
