/*
 * Builds the vitrifier's container screen. The constructor first registers the gauge tail's data
 * slots, then the waste, sand and output slots, then the upgrade column and the player inventory
 * through the superclass helper. The int accessors read indexed values from the synced container
 * data, and energyRate reads the gauge tail's first value as a long.
 */
package za.co.weldedor.neropower.backend;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.menu.GaugeTailMenu;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Vitrifier menu: three machine slots, the shared upgrade column
 * and a live op readout.
 */
public class VitrifierMenu extends MachineMenu implements GaugeTailMenu {
    public static final int WIDTH  = 176;
    public static final int HEIGHT = 186;

    /**
     * Slot positions are pixel offsets inside the screen; waste and sand share x 48 and sit 20
     * pixels apart, with the output slot to their right.
     */
    public static final int WASTE_X   = 48;
    public static final int WASTE_Y   = 22;
    public static final int SAND_X    = 48;
    public static final int SAND_Y    = 42;
    public static final int OUTPUT_X  = 108;
    public static final int OUTPUT_Y  = 33;

    /** Machine slots — see {@link VitrifierBlockEntity}. */
    private static final int MACHINE_SLOTS = 3;
    /**
     * The client-side data array gets this many entries; the accessors below index it with
     * VitrifierBlockEntity's constants.
     */
    private static final int DATA_SIZE = 11;

    /** Carries the live energy rate to the client. */
    private final GaugeTail gaugeTail;

    /** Client-side factory; the container covers the machine and upgrade slots. */
    public VitrifierMenu(int id, Inventory playerInventory) {
        // Seven slots: 7 minus the 3 machine slots leaves 4 for upgrades.
        this(id, playerInventory, new SimpleContainer(7),
                new SimpleContainerData(DATA_SIZE));
    }

    public VitrifierMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        super(BackEndContent.VITRIFIER_MENU.get(), id, container, data, MACHINE_SLOTS);
        this.gaugeTail = GaugeTail.of(container,
                be -> be instanceof VitrifierBlockEntity v ? v.energyRate() : 0L);
        addDataSlots(gaugeTail);

        // These are added before the upgrade and player slots, so they come first among the slots
        // this constructor adds.
        addSlot(new PredicateSlot(container, VitrifierBlockEntity.WASTE_SLOT, WASTE_X, WASTE_Y));
        addSlot(new PredicateSlot(container, VitrifierBlockEntity.SAND_SLOT, SAND_X, SAND_Y));
        addSlot(new OutputSlot(container, VitrifierBlockEntity.OUTPUT_SLOT, OUTPUT_X, OUTPUT_Y));

        addUpgradeAndPlayerSlots(playerInventory, 138, 18, 2, 104);
    }

    public int readout()     { return extraValue(VitrifierBlockEntity.D_READOUT); }
    public int stallCause()  { return extraValue(VitrifierBlockEntity.D_STALL); }
    public int nePerTick()   { return extraValue(VitrifierBlockEntity.D_NE_PER_TICK); }
    public int ticksPerOp()  { return extraValue(VitrifierBlockEntity.D_TICKS_PER_OP); }

    public long energyRate() { return gaugeTail.value(0); }

    @Override
    public GaugeTail gaugeTail() { return gaugeTail; }
}
