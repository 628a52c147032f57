package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Base for storage block entities: keeps a readout code and a stall cause and sends them,
 * plus any subclass buckets, with the render sync.
 */
public abstract class StorageBlockEntity extends NeroPowerMachineBlockEntity {

    /** Readout codes. */
    public static final int READOUT_REST  = 0;
    public static final int READOUT_WORK  = 1;
    public static final int READOUT_STALL = 2;
    public static final int READOUT_HOT   = 3;
    public static final int READOUT_TRIP  = 4;
    public static final int READOUT_FAIL  = 5;

    /** Stall causes. */
    public static final int STALL_NONE        = 0;
    public static final int STALL_NOT_FORMED  = 1;
    public static final int STALL_BUFFER_FULL = 8;
    public static final int STALL_NO_POWER    = 9;
    public static final int STALL_NO_COOLANT  = 13;
    public static final int STALL_LOCKED_OUT  = 15;

    private int readout;
    private int stallCause;

    /** Last values sent with the render sync; -1 forces the first sync. */
    private int syncedReadout = -1;
    private int syncedStall   = -1;

    protected StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int machineSlots, int energyCapacity, int maxReceive) {
        super(type, pos, state, machineSlots, energyCapacity, maxReceive);
    }

    /**
     * Sets the readout code and stall cause, both clamped to their ranges. The status is
     * reported for every code except the work readout.
     */
    protected void setReadout(int readout, int cause, MachineStatus status) {
        this.readout = Math.max(READOUT_REST, Math.min(READOUT_FAIL, readout));
        this.stallCause = Math.max(STALL_NONE, Math.min(15, cause));
        if (readout != READOUT_WORK) {
            reportStatus(status);
        }
    }

    /** The stall cause when {@code stalled}, otherwise the readout code. */
    protected int syncedReadoutData(boolean stalled) {
        return stalled ? stallCause : readout;
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    /** Whether subclass bucket data changed since the last sync. */
    protected boolean bucketsDirty() {
        return false;
    }

    /** Subclass bucket data sent with the render sync. */
    protected void writeBuckets(CompoundTag tag) {}
    protected void readBuckets(ValueInput input) {}

    /** True if the readout, stall cause or buckets changed since the last call; marks them synced. */
    protected final boolean renderSyncDirty() {
        boolean dirty = readout != syncedReadout || stallCause != syncedStall;
        syncedReadout = readout;
        syncedStall = stallCause;
        dirty |= bucketsDirty();
        return dirty;
    }

    @Override
    protected final void writeRenderExtras(CompoundTag tag) {
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
        writeBuckets(tag);
    }

    @Override
    protected final void readRenderExtras(ValueInput tag) {
        readout = tag.getIntOr("Readout", READOUT_REST);
        stallCause = tag.getIntOr("StallCause", STALL_NONE);
        readBuckets(tag);
    }

    public boolean shedable() {
        return false;
    }
}
