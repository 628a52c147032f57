package za.co.weldedor.neropower.grid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.api.PowerMachine;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * The Power Monitor samples the energy storage of the machine directly behind it every
 * {@link #SAMPLE_TICKS} ticks and records the flow and fill level into a {@link MonitorRing}.
 *
 * <p><b>Status:</b> {@link za.co.weldedor.nerotech.machine.MachineStatus#STARVED} when nothing
 * measurable is behind it, {@code IDLE} while no energy moves into or out of the source.
 */
public class PowerMonitorBlockEntity extends NeroPowerMachineBlockEntity {
    /** Sample the source every this many ticks. */
    public static final int SAMPLE_TICKS = 20;
    /** A player within this distance receives the sample ring with the render data. */
    public static final double SYNC_RANGE = 16.0;

    /** Extra data values: readout, stall cause and the has-source flag. */
    public static final int EXTRA_DATA = 3;

    private final MonitorRing ring = new MonitorRing();
    private long stored;
    private long capacity;
    /** Last sampled stored amount; -1 until the first sample of a (new) source. */
    private long lastStored = -1L;
    private String sourceId = "";
    private boolean hasSource;
    private int readout;
    private int stallCause;
    private int sampleSerial;
    /**
     * Starts at -1 so it never equals sampleSerial, which is at least 0.
     */
    private int syncedSerial = -1;
    private int comparator;
    private boolean nearbyPlayer;
    private final int phase;

    public PowerMonitorBlockEntity(BlockPos pos, BlockState state) {
        super(GridContent.POWER_MONITOR_BE.get(), pos, state, 0);
        // Offsets this monitor's sample tick so monitors placed together do not all sample on the
        // same tick; floorMod keeps the phase in 0..19 even for a negative hash.
        this.phase = Math.floorMod(System.identityHashCode(this), SAMPLE_TICKS);
        // All faces start disabled: the monitor exposes no energy on any side.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_DISABLED)
                .build());
    }

    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Passes once every SAMPLE_TICKS ticks; with phase 7 that is game times 13, 33, 53 and so
        // on.
        if ((level.getGameTime() + phase) % SAMPLE_TICKS != 0L) return;
        // A state without FACING is read as facing north, so the source is then the block to the
        // south.
        Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;
        BlockPos behind = pos.relative(facing.getOpposite());
        NeroEnergyStorage source = null;
        String id = "";
        // A neighbour in an unloaded chunk counts as no source.
        if (level.hasChunkAt(behind)) {
            BlockEntity be = level.getBlockEntity(behind);
            if (be instanceof PowerMachine measurable) {
                source = measurable.getEnergy();
                // The block's registry id identifies the source; a change of id resets the delta
                // and clears the ring below.
                id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(behind).getBlock()).toString();
            }
        }
        if (source == null) {
            hasSource = false;
            sourceId = "";
            stored = 0L;
            capacity = 0L;
            // Reset so the next source found records a flat first sample.
            lastStored = -1L;
            setReadout(GridReadout.STALL, GridReadout.CAUSE_NO_LINK, MachineStatus.STARVED);
        } else {
            if (!id.equals(sourceId)) {
                // Re-pointed at a different source: never emit one bogus cross-source delta.
                lastStored = -1L;
                ring.fromArray(null);
            }
            hasSource = true;
            sourceId = id;
            // Negative amounts or capacities reported by the source are read as zero.
            stored = Math.max(0L, source.getAmount());
            capacity = Math.max(0L, source.getCapacity());
            // First sample of a source records flat, without injection or extraction.
            long[] flow = lastStored < 0L ? new long[]{0L, 0L} : MonitorRing.flowFromDelta(lastStored, stored, SAMPLE_TICKS);
            lastStored = stored;
            // Fill in thousandths, capped at 1000: 2500 stored of 10000 gives 250, and zero
            // capacity gives 0.
            int perMille = capacity <= 0L ? 0 : (int) Math.min(1000L, stored * 1000L / capacity);
            ring.push(flow[0], flow[1], perMille);
            if (flow[0] > 0 || flow[1] > 0) {
                setReadout(GridReadout.WORK, GridReadout.CAUSE_NONE, MachineStatus.RUNNING);
            } else {
                // Full, empty or steady: nothing moves — measured, not stalled.
                setReadout(GridReadout.REST, GridReadout.CAUSE_NONE, MachineStatus.IDLE);
            }
        }
        // Each sample bumps the serial, which renderSyncDirty compares against the last synced
        // one.
        sampleSerial++;
        nearbyPlayer = playerNear(level, pos);
        // Neighbours are updated only when the comparator level changes, not on every sample.
        int comparatorLevel = MonitorRing.comparator(stored, capacity);
        if (comparatorLevel != comparator) {
            comparator = comparatorLevel;
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
        }
    }

    /**
     * Compares squared distance from the block centre, so the 16-block range becomes 256.
     */
    private static boolean playerNear(Level level, BlockPos pos) {
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;
        for (Player player : level.players()) {
            if (player.distanceToSqr(x, y, z) <= SYNC_RANGE * SYNC_RANGE) return true;
        }
        return false;
    }

    private void setReadout(int want, int cause, MachineStatus status) {
        readout = GridReadout.clampReadout(want);
        stallCause = GridReadout.clampCause(cause);
        // Readout 1 (running) reports no status.
        if (want != GridReadout.WORK) reportStatus(status);
    }

    public MonitorRing ring() {
        return ring;
    }

    public long stored() {
        return stored;
    }

    public long capacity() {
        return capacity;
    }

    public String sourceId() {
        return sourceId;
    }

    public boolean hasSource() {
        return hasSource;
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    /** The comparator mirrors the sampled fill level. */
    public int comparatorSignal() {
        // Recomputed from stored and capacity, so it matches the cached comparator level after
        // each sample.
        return MonitorRing.comparator(stored, capacity);
    }

    public boolean shedable() {
        // The monitor is never shed.
        return false;
    }

    /**
     * True at most once per sample, and only if a player was near at that sample; samples taken
     * with nobody near are never sent on their own.
     */
    protected boolean renderSyncDirty() {
        if (sampleSerial == syncedSerial || !nearbyPlayer) return false;
        syncedSerial = sampleSerial;
        return true;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
        tag.putBoolean("HasSource", hasSource);
        tag.putString("Source", sourceId);
        tag.putLong("Stored", stored);
        tag.putLong("Capacity", capacity);
        // The sample ring is only shipped while a player is nearby.
        if (nearbyPlayer) tag.putString("Ring", MonitorRing.encode(ring.toArray()));
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("Readout", 0);
        stallCause = input.getIntOr("StallCause", 0);
        hasSource = input.getBooleanOr("HasSource", false);
        sourceId = input.getStringOr("Source", "");
        stored = input.getLongOr("Stored", 0L);
        capacity = input.getLongOr("Capacity", 0L);
        // Every read replaces the ring with whatever the tag carries, including a tag written
        // without the ring.
        ring.fromArray(MonitorRing.decode(input.getStringOr("Ring", "")));
    }

    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    /**
     * Index order must stay within EXTRA_DATA; unknown indexes give 0.
     */
    protected int extraData(int index) {
        return switch (index) {
            case 0 -> readout;
            case 1 -> stallCause;
            case 2 -> hasSource ? 1 : 0;
            default -> 0;
        };
    }

    public Component getDisplayName() {
        return Component.translatable("container.neropower.power_monitor");
    }

    public AbstractContainerMenu createMenu(
            int containerId, Inventory playerInventory, Player player) {
        return new PowerMonitorMenu(containerId, playerInventory, this, this.data);
    }
}
