package za.co.weldedor.neropower.beam;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;

/** A block a beam starts from, ends at, or passes through; keeps its beam status and when a beam last arrived. */
public abstract class BeamEndpointBlockEntity extends NeroPowerMachineBlockEntity {

    protected BeamStatus status = BeamStatus.IDLE;
    /** NE sent on the last pass. */
    protected long lastPass;
    private long receivedAt = -1;
    private BeamStatus syncedStatus;

    protected BeamEndpointBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int machineSlots, int capacity, int maxTransfer) {
        super(type, pos, state, machineSlots, capacity, maxTransfer);
    }

    /** Whether beams may end here. */
    public boolean acceptsBeam() {
        return false;
    }

    /** Whether this endpoint has an outgoing link. */
    public boolean linked() {
        return false;
    }

    public BeamStatus beamStatus() {
        return status;
    }

    /** A beam delivered {@code accepted} NE here; subclasses pass it on. */
    public void onBeamReceived(long accepted, Set<BlockPos> visited, int hops) {
        if (level != null && accepted > 0) {
            receivedAt = level.getGameTime();
        }
    }

    /** A beam arrived within the last two check intervals. */
    protected boolean recentlyReceived(long gameTime) {
        return receivedAt >= 0 && gameTime - receivedAt <= 2L * BeamConfig.beamCheckIntervalTicks();
    }

    @Override
    protected boolean renderSyncDirty() {
        boolean dirty = super.renderSyncDirty();
        if (status != syncedStatus) {
            syncedStatus = status;
            dirty = true;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        super.writeRenderExtras(tag);
        tag.putInt("BeamStatus", status.ordinal());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        super.readRenderExtras(input);
        int i = input.getIntOr("BeamStatus", 0);
        status = BeamStatus.values()[Math.max(0, Math.min(BeamStatus.values().length - 1, i))];
    }
}
