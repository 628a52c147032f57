/*
 * Mirrors a linked fission core's heat, fuel, output and failure stage as readings each tick, then
 * turns them into a redstone level, a comparator level and the alarm. The core keeps the link
 * alive by calling link every tick. If those calls stop for MEMORY_TICKS, the computer treats
 * itself as unlinked and every reading and output falls to 0. Auto-SCRAM asks the core to scram
 * once heat passes the setpoint, and marks the computer tripped until the core leaves the scrammed
 * state. Settings are saved; readings are rebuilt each tick.
 */
package za.co.weldedor.neropower.fission;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.FissionContent;

import static za.co.weldedor.neropower.fission.ControlComputerLogic.*;

/**
 * Watches the linked core's heat, fuel, output and stage: one chosen signal on redstone (0/15),
 * one on the comparator (0–15), an auto-SCRAM at a heat setpoint, a test and an alarm.
 * Settings are in permille, as {@link ControlComputerLogic} works.
 */
public class ReactorControlComputerBlockEntity extends NeroPowerMachineBlockEntity {
    /** Ticks the computer counts as linked after the core last saw it. */
    private static final int MEMORY_TICKS = 20;
    /** Ticks a test holds the outputs and the alarm on. */
    public static final int TEST_TICKS = 60;

    /**
     * Data layout: entry 0 is the link flag, entries 1 to 4 hold readings, entries 5 to 8 hold
     * thresholds, and the rate takes entries 17 and 18, which is why the count is 19.
     */
    static final int D_LINKED = 0, D_READING = 1, D_THRESHOLD = 5, D_AUTO = 9, D_AUTO_AT = 10, D_TRIPPED = 11;
    static final int D_REDSTONE = 12, D_COMPARATOR = 13, D_REDSTONE_NOW = 14, D_RODS = 15, D_STEAM = 16;
    static final int D_RATE = 17, D_COUNT = 19;

    @Nullable private FissionCoreBlockEntity core;
    /**
     * Starts at the limit, so a new or freshly loaded computer counts as unlinked until the core
     * first calls link.
     */
    private int sinceLink = MEMORY_TICKS;
    private final int[] thresholds = {DEFAULT_THRESHOLD_HEAT, DEFAULT_THRESHOLD_FUEL, DEFAULT_THRESHOLD_OUTPUT,
            DEFAULT_THRESHOLD_STAGE};
    private boolean autoScram;
    private int autoScramAt = DEFAULT_AUTO_SCRAM_AT;
    private int redstoneSignal = DEFAULT_REDSTONE_SIGNAL;
    private int comparatorSignal = DEFAULT_COMPARATOR_SIGNAL;
    private boolean tripped;
    private int testTicks;

    /**
     * Recomputed every tick from the core and never saved.
     */
    private final int[] readings = new int[SIGNALS];
    private int rods;
    private boolean steamMode;
    private long outputRate;
    private int redstoneNow;
    private int comparator;

    public ReactorControlComputerBlockEntity(BlockPos pos, BlockState state) {
        super(FissionContent.REACTOR_CONTROL_COMPUTER_TYPE.get(), pos, state, 0);
    }

    /** Called by the core every tick it sees this computer in its shell. */
    public void link(FissionCoreBlockEntity core) {
        this.core = core;
        this.sinceLink = 0;
    }

    public boolean linked() {
        // A link needs a core that is present, not removed, and seen within the last MEMORY_TICKS
        // ticks.
        return core != null && !core.isRemoved() && sinceLink < MEMORY_TICKS;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // The counter stops at the limit, so it cannot grow without bound once the link has
        // lapsed.
        if (sinceLink < MEMORY_TICKS) sinceLink++;
        FissionCoreBlockEntity c = linked() ? core : null;
        readings[HEAT] = c == null ? 0 : c.heatPermille();
        readings[FUEL] = c == null ? 0 : c.fuelPermille();
        readings[OUTPUT] = c == null ? 0 : c.outputPermille();
        readings[STAGE] = c == null ? 0 : c.failureStage().code();
        rods = c == null ? 0 : c.loadedRods();
        steamMode = c != null && c.mode() == ReactorMode.STEAM;
        outputRate = c == null ? 0 : c.rate();

        // A trip is cleared once the core is gone or no longer scrammed, so the alarm follows the
        // SCRAM's real state.
        if (tripped && (c == null || !c.scrammed())) tripped = false;
        // The check for an existing scram makes the computer request one only once per SCRAM, not
        // on every hot tick.
        if (c != null && !c.scrammed() && shouldScram(autoScram, readings[HEAT], autoScramAt)) {
            c.requestScram();
            tripped = true;
            setChanged();
        }
        // Counting down comes before the outputs are set, so a test started at 60 forces the
        // outputs for 59 ticks.
        if (testTicks > 0) testTicks--;

        // A redstone choice at or above SIGNALS yields 0; the setter allows values up to OFF.
        int rs = c == null || redstoneSignal >= SIGNALS ? 0 : redstone(on(redstoneSignal, readings[HEAT],
                readings[FUEL], readings[OUTPUT], readings[STAGE], thresholds[redstoneSignal]));
        int cmp = c == null ? 0 : ControlComputerLogic.comparator(comparatorSignal, readings[HEAT], readings[FUEL],
                readings[OUTPUT], readings[STAGE]);
        // During a test, both outputs are forced to full strength 15.
        if (testTicks > 0) rs = cmp = 15;
        // Neighbours are told only when a level changes: wire neighbours through
        // updateNeighborsAt, and comparators through updateNeighbourForOutputSignal.
        if (rs != redstoneNow) {
            redstoneNow = rs;
            level.updateNeighborsAt(pos, state.getBlock());
        }
        if (cmp != comparator) {
            comparator = cmp;
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        NeroPowerMachineBlock.applyAlarm(level, pos, tripped || testTicks > 0);
        setActive(c != null);
    }

    // ---- Settings (permille) ----

    public void setThreshold(int signal, int value) {
        // An out-of-range signal is ignored, although the block is still marked changed.
        if (signal >= 0 && signal < SIGNALS) thresholds[signal] = clampThreshold(signal, value);
        setChanged();
    }

    public void setAutoScram(boolean on) {
        autoScram = on;
        setChanged();
    }

    public void setAutoScramAt(int permille) {
        autoScramAt = clampAutoScram(permille);
        setChanged();
    }

    public void setRedstoneSignal(int signal) {
        redstoneSignal = Math.max(0, Math.min(OFF, signal));
        setChanged();
    }

    public void setComparatorSignal(int signal) {
        comparatorSignal = Math.max(0, Math.min(OFF, signal));
        setChanged();
    }

    public void test() {
        // Not saved and not marked changed, so a test does not survive an unload.
        testTicks = TEST_TICKS;
    }

    public boolean tripped() {
        return tripped;
    }

    public int redstoneNow() {
        return redstoneNow;
    }

    public int comparator() {
        return comparator;
    }

    // ---- Menu data ----

    @Override
    protected int extraDataCount() {
        return D_COUNT;
    }

    @Override
    protected int extraData(int index) {
        // The range checks come before the switch, so entries 1 to 8 never reach its default.
        if (index >= D_READING && index < D_READING + SIGNALS) return readings[index - D_READING];
        if (index >= D_THRESHOLD && index < D_THRESHOLD + SIGNALS) return thresholds[index - D_THRESHOLD];
        return switch (index) {
            case D_LINKED -> linked() ? 1 : 0;
            case D_AUTO -> autoScram ? 1 : 0;
            case D_AUTO_AT -> autoScramAt;
            case D_TRIPPED -> tripped ? 1 : 0;
            case D_REDSTONE -> redstoneSignal;
            case D_COMPARATOR -> comparatorSignal;
            case D_REDSTONE_NOW -> redstoneNow;
            case D_RODS -> rods;
            case D_STEAM -> steamMode ? 1 : 0;
            // The long rate is split across two entries, the hi2 part first and the lo2 part
            // second, which the menu joins back together.
            case D_RATE -> GaugeTail.hi2(outputRate);
            case D_RATE + 1 -> GaugeTail.lo2(outputRate);
            default -> 0;
        };
    }

    // ---- Save ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < SIGNALS; i++) output.putInt("Threshold" + i, thresholds[i]);
        output.putBoolean("AutoScram", autoScram);
        output.putInt("AutoScramAt", autoScramAt);
        output.putInt("RedstoneSignal", redstoneSignal);
        output.putInt("ComparatorSignal", comparatorSignal);
        // Tripped is saved so the alarm state survives a reload; readings and outputs are not
        // saved because the next tick recomputes them.
        output.putBoolean("Tripped", tripped);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < SIGNALS; i++) {
            // A missing key keeps the current threshold, and every loaded value is passed through
            // the same clamp the setters use.
            thresholds[i] = clampThreshold(i, input.getIntOr("Threshold" + i, thresholds[i]));
        }
        autoScram = input.getBooleanOr("AutoScram", false);
        autoScramAt = clampAutoScram(input.getIntOr("AutoScramAt", DEFAULT_AUTO_SCRAM_AT));
        redstoneSignal = Math.max(0, Math.min(OFF, input.getIntOr("RedstoneSignal", DEFAULT_REDSTONE_SIGNAL)));
        comparatorSignal = Math.max(0, Math.min(OFF, input.getIntOr("ComparatorSignal", DEFAULT_COMPARATOR_SIGNAL)));
        tripped = input.getBooleanOr("Tripped", false);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.reactor_control_computer");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Hands over this block entity and the superclass's data, so the menu reads live values
        // through the extraData layout.
        return new ReactorControlComputerMenu(containerId, playerInventory, this, data);
    }
}
