package za.co.weldedor.neropower.grid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.RelativeFace;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.failure.FailureController;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.failure.FailureTelegraph;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Industrial Circuit Breaker: a selectable throughput cap with a 1.25× buffer, probing 2× the
 * limit downstream. Sustained stress past the failure ladder trips it; a tripped breaker passes
 * nothing until reset by hand, button or (optionally) a redstone edge.
 */
public class CircuitBreakerBlockEntity extends NeroPowerMachineBlockEntity {

    /**
     * Must equal the number of cases 0..11 handled in extraData.
     */
    public static final int EXTRA_DATA = 12;

    /** Stress scale handed to the failure ladder. */
    private static final int STRESS_SCALE = BreakerLogic.PERMILLE;

    private int limit = BreakerLogic.DEFAULT_LIMIT;
    private boolean tripped;
    /** Whether a rising redstone edge resets a tripped breaker. */
    private boolean redstoneReset = true;
    /** The internal buffer — up to 1.25 × limit. */
    private long held;

    // Transient accounting, recomputed every pass; not saved.
    private long pulledThisTick;
    private long demand;
    private long passed;
    private int stress;
    /**
     * Not saved, so after a load a signal that is already present counts as a rising edge on the
     * first tick.
     */
    private boolean wasPowered;

    private int readout;
    private int stallCause;

    private int comparator;
    /**
     * Starts at -1, which no key built from non-negative parts can equal, so the first check
     * sends.
     */
    private int syncedKey = -1;
    private FailureController ladder;

    private final NeroEnergyStorage store = new NeroEnergyStorage() {
        @Override
        public long getAmount() {
            return held;
        }

        @Override
        public long getCapacity() {
            return BreakerLogic.passCap(limit);
        }

        @Override
        public long insert(long maxAmount, boolean simulate) {
            // An open breaker accepts nothing.
            if (tripped || maxAmount <= 0) return 0;
            // The floor at 0 keeps insert from returning a negative amount if held ever sits above
            // the cap.
            long room = Math.max(0, getCapacity() - held);
            long moved = Math.min(room, maxAmount);
            if (!simulate && moved > 0) {
                held += moved;
                setChanged();
            }
            return moved;
        }

        @Override
        public long extract(long maxAmount, boolean simulate) {
            // An open breaker also strands whatever it holds.
            if (tripped || maxAmount <= 0) return 0;
            long moved = Math.min(held, maxAmount);
            if (!simulate && moved > 0) {
                held -= moved;
                // Counted so the next tick can charge neighbour pulls against the same per-tick
                // cap and add them to demand.
                pulledThisTick += moved;
                setChanged();
            }
            return moved;
        }
    };

    public CircuitBreakerBlockEntity(BlockPos pos, BlockState state) {
        // Energy enters the back and leaves the front; every other face is disabled.
        super(GridContent.CIRCUIT_BREAKER_BE.get(), pos, state, 0);
        SideConfig config = SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_DISABLED)
                .build();
        config.setMode(Channel.ENERGY, RelativeFace.BACK, SideMode.INPUT);
        config.setMode(Channel.ENERGY, RelativeFace.FRONT, SideMode.OUTPUT);
        setupSideConfig(config);
    }

    @Override
    public NeroEnergyStorage getEnergy() {
        return store;
    }

    /** Created lazily on first use. */
    @Override
    public FailureController failure() {
        FailureController controller = ladder;
        if (controller == null) {
            // The dwell is read from config only when the controller is built, so later config
            // changes do not reach an existing controller.
            controller = new FailureController(BreakerLogic.thresholds(GridConfig.breakerMinDwellTicks()));
            controller.setListener((from, to) -> {
                FailureTelegraph.announce(this, from, to);
                setChanged();
            });
            ladder = controller;
        }
        return controller;
    }

    @Override
    public FailureStage failureStage() {
        // Reading the stage does not build the controller; until the first tick it reports STABLE.
        return ladder == null ? FailureStage.STABLE : ladder.stage();
    }

    public int limit() {
        return limit;
    }

    /** Set the limit (clamped to the settable range, buffer clamped to the new cap). */
    public void setLimit(long value) {
        limit = BreakerLogic.clampLimit(value);
        // Lowering the limit discards any held energy above the new cap. For example, held 12,500
        // with the limit set to 1,000 leaves 1,250.
        held = Math.min(held, BreakerLogic.passCap(limit));
        setChanged();
    }

    public boolean tripped() {
        return tripped;
    }

    public boolean redstoneReset() {
        return redstoneReset;
    }

    public void setRedstoneReset(boolean value) {
        redstoneReset = value;
        setChanged();
    }

    /** Reset a tripped breaker; returns whether it was tripped. */
    public boolean reset() {
        if (!tripped) return false;
        tripped = false;
        setChanged();
        sound(ModSounds.BREAKER_RESET.get());
        return true;
    }

    /** Open the breaker when the failure ladder reaches FAILURE. */
    private void trip() {
        tripped = true;
        setChanged();
        sound(ModSounds.BREAKER_TRIP.get());
    }

    private void sound(SoundEvent event) {
        // Plays only on the server. A null player sends the sound to everyone nearby.
        if (level != null && !level.isClientSide()) {
            level.playSound(null, worldPosition, event, SoundSource.BLOCKS, 1, 1);
        }
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Falls back to NORTH if the state has no FACING property.
        Direction front = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;

        // Energy pulled out of the buffer by neighbours since the last tick.
        long pulled = pulledThisTick;
        pulledThisTick = 0;

        boolean powered = level.hasNeighborSignal(pos);
        // The reset is checked before any transfer, so a breaker reset this tick can already pass
        // energy.
        if (BreakerLogic.redstoneReset(redstoneReset, tripped, wasPowered, powered)) {
            reset();
        }
        // Tracked every tick even when the option is off, so switching the option on does not
        // treat a held signal as an edge.
        wasPowered = powered;

        long moved = 0;
        long probed = 0;
        if (!tripped) {
            BlockPos outPos = pos.relative(front);
            // Skips the lookup when the front block's chunk is not loaded, leaving demand at
            // whatever neighbours pulled.
            NeroEnergyStorage sink = level.hasChunkAt(outPos)
                    ? EnergyLookup.INSTANCE.find(level, outPos, front.getOpposite()) : null;
            if (sink != null) {
                // Probe first: the simulated acceptance is the downstream demand.
                probed = Math.max(0, sink.insert(BreakerLogic.probe(limit), true));

                // Push what may pass, less what was already pulled this tick.
                long give = Math.max(0,
                        BreakerLogic.passed(false, probed, held, limit) - pulled);
                if (give > 0) {
                    moved = Math.max(0, sink.insert(give, false));
                    // The min keeps held from going negative if the sink reports more accepted
                    // than it was offered.
                    held -= Math.min(held, moved);
                }
            }
        }

        // Demand = what the far side would accept plus what neighbours pulled; it drives stress.
        demand = tripped ? 0 : probed + pulled;
        passed = moved + pulled;
        stress = tripped ? 0 : BreakerLogic.stress(demand, limit);

        FailureStage stage = failure().tick(stress, STRESS_SCALE, true);
        // Trips only on the tick justEntered() reports, not on every tick the ladder stays at
        // FAILURE.
        if (stage == FailureStage.FAILURE && failure().justEntered()) trip();

        // Readout precedence: tripped, then warning-grade stress, then passing, then idle.
        if (tripped) {
            setReadout(GridReadout.TRIP, GridReadout.CAUSE_NONE, MachineStatus.BLOCKED);
        } else if (stage.code() >= FailureStage.WARNING.code()) {
            setReadout(GridReadout.HOT, GridReadout.CAUSE_NONE, MachineStatus.THROTTLED);
        } else if (passed > 0) {
            setReadout(GridReadout.WORK, GridReadout.CAUSE_NONE, MachineStatus.RUNNING);
        } else {
            setReadout(GridReadout.REST, GridReadout.CAUSE_NONE, MachineStatus.IDLE);
        }

        setActive(passed > 0);

        // The block state is rewritten only when it disagrees, so there is no setBlock on every
        // tick.
        if (state.hasProperty(CircuitBreakerBlock.TRIPPED)
                && state.getValue(CircuitBreakerBlock.TRIPPED) != tripped) {
            level.setBlock(pos, state.setValue(CircuitBreakerBlock.TRIPPED, tripped), Block.UPDATE_ALL);
        }

        int signal = BreakerLogic.comparator(tripped, stress);
        // Neighbours are notified only when the comparator value changes.
        if (signal != comparator) {
            comparator = signal;
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
        }
    }

    private void setReadout(int code, int cause, MachineStatus status) {
        readout = GridReadout.clampReadout(code);
        stallCause = GridReadout.clampCause(cause);
        // The running readout (code 1) reports no status.
        if (code != GridReadout.WORK) reportStatus(status);
    }

    /** 0..15 stress/trip signal for comparators. */
    public int comparatorSignal() {
        return BreakerLogic.comparator(tripped, stress);
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    /** 0..4 coarse load step, the part of the stress value sent to the client. */
    public int loadStep() {
        return BreakerLogic.loadStep(stress);
    }

    /** The breaker itself is never shed. */
    public boolean shedable() {
        return false;
    }

    @Override
    protected boolean renderSyncDirty() {
        // Only the render inputs (readout / stall cause / load step) drive a re-send; finer stress
        // drift would otherwise re-send every tick.
        int key = readout | (stallCause << 3) | (loadStep() << 7);
        if (key != syncedKey) {
            syncedKey = key;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
        tag.putInt("LoadStep", loadStep());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("Readout", 0);
        stallCause = input.getIntOr("StallCause", 0);
        // Approximate stress sufficient for the step; the server's exact value never leaves it.
        stress = input.getIntOr("LoadStep", 0) * 250;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Limit", limit);
        output.putBoolean("Tripped", tripped);
        output.putBoolean("RedstoneReset", redstoneReset);
        output.putLong("Held", held);
        if (ladder != null) {
            output.putInt("FailureStage", ladder.saveStage());
            output.putInt("FailureTicks", ladder.saveTicksInStage());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        limit = BreakerLogic.clampLimit(input.getIntOr("Limit", BreakerLogic.DEFAULT_LIMIT));
        tripped = input.getBooleanOr("Tripped", false);
        redstoneReset = input.getBooleanOr("RedstoneReset", true);
        // A loaded buffer is clamped to 0..cap for the loaded limit, so a stored amount above the
        // cap is cut down.
        held = Math.max(0, Math.min(BreakerLogic.passCap(limit), input.getLongOr("Held", 0L)));
    }

    // Field order mirrors the menu's synced slots.
    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        return switch (index) {
            case 0 -> readout;
            case 1 -> stallCause;
            // Limit, demand and passed each travel as a hi2/lo2 pair. The menu must read them from
            // the same index pairs.
            case 2 -> GaugeTail.hi2(limit);
            case 3 -> GaugeTail.lo2(limit);
            case 4 -> GaugeTail.hi2(demand);
            case 5 -> GaugeTail.lo2(demand);
            case 6 -> GaugeTail.hi2(passed);
            case 7 -> GaugeTail.lo2(passed);
            case 8 -> tripped ? 1 : 0;
            case 9 -> redstoneReset ? 1 : 0;
            case 10 -> failureStage().code();
            case 11 -> stress;
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.circuit_breaker");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CircuitBreakerMenu(containerId, playerInventory, this, data);
    }
}
