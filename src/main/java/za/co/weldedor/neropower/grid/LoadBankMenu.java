/*
 * Menu for the load bank: a rate slider sends a button id, and the getters decode the bank's extra
 * data for the screen. rateButton folds the ScaledValue exponent into the action, counted up from
 * ACTION_RATE, and puts the mantissa in the value. clickMenuButton reverses that on the server
 * after checking the container, the player's reach, protection and the action range, then hands
 * the rate to setRate.
 */
package za.co.weldedor.neropower.grid;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

public class LoadBankMenu extends MachineMenu implements GaugeTailMenu {
    /** button actions 10..15: the rate slider, scaled-value encoding */
    public static final int ACTION_RATE = 10;

    /**
     * Size of the placeholder data in the client constructor; it must cover the nine extra indices
     * read below.
     */
    private static final int DATA_SIZE = 16;

    private final GaugeTail gaugeTail;

    public LoadBankMenu(int id, Inventory playerInventory) {
        // Client form with a placeholder container, so the instanceof check in clickMenuButton
        // refuses clicks here.
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public LoadBankMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GridContent.LOAD_BANK_MENU.get(), id, container, data, 0);
        this.gaugeTail = GaugeTail.of(container);
        addDataSlots(gaugeTail);
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    /** the button id that sets the burn rate */
    public static int rateButton(long rate) {
        // The rate is not clamped here; LoadBankBlockEntity.setRate clamps it to 0 up to the
        // configured cap on the server.
        int[] ev = ScaledValue.encode(rate);
        return MenuButtons.encode(ACTION_RATE + ev[0], ev[1]);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!(container instanceof LoadBankBlockEntity bank) || !stillValid(player)) {
            return false;
        }
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(bank.getLevel() instanceof ServerLevel level)
                || !Protection.get().mayInteract(serverPlayer, level, bank.getBlockPos())) {
            return false;
        }
        int action = MenuButtons.action(id);
        // This menu has no other buttons, so any action outside the rate range is refused.
        if (action < ACTION_RATE || action > ACTION_RATE + ScaledValue.MAX_EXP) {
            return false;
        }
        bank.setRate(ScaledValue.decode(action - ACTION_RATE, MenuButtons.value(id)));
        return true;
    }

    // extra data: readout, stall cause, rate set/drawn/max as high/low pairs, heat in tenths/t
    public int readout() {
        return extraValue(0);
    }

    public int stallCause() {
        return extraValue(1);
    }

    public long rateSet() {
        // Rate set, rate drawn and max rate each span two slots (2–3, 4–5, 6–7), rejoined here
        // into a long.
        return GaugeTail.join(extraValue(2), extraValue(3));
    }

    public long rateDrawn() {
        return GaugeTail.join(extraValue(4), extraValue(5));
    }

    public long maxRate() {
        return GaugeTail.join(extraValue(6), extraValue(7));
    }

    public int heatTenthsPerTick() {
        // Tenths of a heat unit per tick, so 14 reads as 1.4.
        return extraValue(8);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
