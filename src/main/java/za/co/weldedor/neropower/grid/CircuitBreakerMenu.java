/*
 * Menu for the circuit breaker: its buttons re-arm the breaker, toggle redstone reset or set the
 * closed-circuit limit, and its getters decode the breaker's synced extra data for the screen. A
 * button id packs an action and a value through MenuButtons. limitButton builds the id on the
 * screen side, and clickMenuButton unpacks it on the server and applies it to the breaker. A limit
 * travels as a ScaledValue exponent folded into the action, counted up from ACTION_LIMIT, plus a
 * mantissa carried as the value.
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

import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

public class CircuitBreakerMenu extends MachineMenu implements GaugeTailMenu {
    /** button action: re-arm after a trip. */
    public static final int ACTION_RESET = 1;

    /**
     * button action: toggle {@link CircuitBreakerBlockEntity#setRedstoneReset(boolean) redstone
     * reset} with the button's value (non-zero = enabled).
     */
    public static final int ACTION_REDSTONE_RESET = 2;

    /** button actions 10..15: limit slider, scaled-value encoding. */
    public static final int ACTION_LIMIT = 10;

    /**
     * Size of the placeholder data used by the client constructor; it must cover the twelve extra
     * indices read below.
     */
    private static final int DATA_SIZE = 19;

    private final GaugeTail gaugeTail;

    public CircuitBreakerMenu(int id, Inventory playerInventory) {
        // Client form with a placeholder container, so the block entity check in clickMenuButton
        // fails here and only the server-side menu acts on clicks.
        this(id, playerInventory, new SimpleContainer(4), new SimpleContainerData(DATA_SIZE));
    }

    public CircuitBreakerMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(GridContent.CIRCUIT_BREAKER_MENU.get(), id, container, data, 0);
        this.gaugeTail = GaugeTail.of(container);
        addDataSlots(gaugeTail);
        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 140);
    }

    /** the button id that sets the closed-circuit limit */
    public static int limitButton(long limit) {
        // Clamping before encoding keeps the id's limit within BreakerLogic's bounds; the exponent
        // goes into the action as ACTION_LIMIT + ev[0], and the mantissa goes in as the value.
        int[] ev = ScaledValue.encode(BreakerLogic.clampLimit(limit));
        return MenuButtons.encode(ACTION_LIMIT + ev[0], ev[1]);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Refuses on the client, where the container is a SimpleContainer, and for a player who
        // fails stillValid.
        if (!(container instanceof CircuitBreakerBlockEntity breaker) || !stillValid(player)) {
            return false;
        }
        // protection check before honoring a click
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(breaker.getLevel() instanceof ServerLevel level)
                || !Protection.get().mayInteract(serverPlayer, level, breaker.getBlockPos())) {
            return false;
        }
        int action = MenuButtons.action(id);
        int value = MenuButtons.value(id);
        if (action == ACTION_RESET) {
            breaker.reset();
            return true;
        }
        if (action == ACTION_REDSTONE_RESET) {
            breaker.setRedstoneReset(value != 0);
            return true;
        }
        // The offset from ACTION_LIMIT is the exponent that ScaledValue.decode combines with the
        // button value.
        if (action >= ACTION_LIMIT && action <= ACTION_LIMIT + ScaledValue.MAX_EXP) {
            breaker.setLimit(ScaledValue.decode(action - ACTION_LIMIT, value));
            return true;
        }
        // An unknown action is refused, so the click does not count as handled.
        return false;
    }

    // extra data: readout, stall cause, limit/demand/passed as high/low pairs, tripped,
    // redstone reset, stage, stress
    public int readout() {
        return extraValue(0);
    }

    public int stallCause() {
        return extraValue(1);
    }

    public long limit() {
        // The limit is a long split over slots 2 and 3 and rejoined here; demand and passed use
        // pairs 4–5 and 6–7 in the same way.
        return GaugeTail.join(extraValue(2), extraValue(3));
    }

    public long demand() {
        return GaugeTail.join(extraValue(4), extraValue(5));
    }

    public long passed() {
        return GaugeTail.join(extraValue(6), extraValue(7));
    }

    public boolean tripped() {
        return extraValue(8) != 0;
    }

    public boolean redstoneReset() {
        return extraValue(9) != 0;
    }

    /** the warning stage */
    public FailureStage stage() {
        return FailureStage.byCode(extraValue(10));
    }

    /** overstress in permille */
    public int stressPermille() {
        return extraValue(11);
    }

    @Override
    public GaugeTail gaugeTail() {
        return gaugeTail;
    }
}
