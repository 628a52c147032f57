/*
 * Runs a beam source that keeps an ordered list of linked targets and, on staggered ticks, fires
 * energy at one of them, picked in rotation from a cursor. tickMachine trims the list, calls pass
 * when its tick comes up, and derives the readout and status from per-row arrays. pass, move and
 * unlink keep those arrays aligned with the list indexes. pass fires one leg through BeamShot,
 * surveys the legs after it, advances the cursor, aims the render direction and drops dead links.
 * Results reach clients as render extras for the block and as indexed extra data for the open
 * menu.
 */
package za.co.weldedor.neropower.beam;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.data.SaveAdapters;
import za.co.weldedor.neropower.grid.GridReadout;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/** Phased-array emitter: holds up to ROWS links and each pass fires at the next target in
 *  round-robin order, keeping per-row distance, loss and flags for the GUI. */
public class PhasedArrayEmitterBlockEntity extends BeamEndpointBlockEntity implements MultiBeamSource {

    /**
     * Number of cached rows; record ignores any link index at or past this count.
     */
    public static final int ROWS = 8;

    public static final int BUFFER = 64_000;
    /**
     * Ordered links; the list index is also the row index into the three arrays below.
     */
    private final BeamLinkList targets = new BeamLinkList();
    /** Per row, filled as passes touch each leg. */
    private final int[] rowDistance = new int[ROWS];
    private final int[] rowLoss = new int[ROWS];
    private final int[] rowFlags = new int[ROWS]; // bit0 blocked, bit1 out of range

    /**
     * Offset in the list where the next rotation starts; reset to 0 whenever list membership
     * changes.
     */
    private int cursor;
    /**
     * Index of the leg served by the last pass, or -1. The menu receives it as serving+1, so -1
     * arrives as 0.
     */
    private int serving = -1;
    /**
     * Energy accepted on the last pass; drives the running readout, the TRANSMITTING status and
     * the active flag.
     */
    private long passNe;
    private int readout;
    private int stallCause;

    /** Direction of the last served leg, synced for rendering. */
    private int targetIndex;
    private int dirX;
    private int dirY;
    private int dirZ;
    private boolean blocked;

    /**
     * Last packed render key; renderSyncDirty compares the current key against it.
     */
    private int syncedKey = Integer.MIN_VALUE;
    /** Fixed per-instance offset for the pass timing, spreading the checks across ticks. */
    private final int phase = Math.floorMod(System.identityHashCode(this), 40);

    /**
     * Uses the phased-array type and a side config whose one channel is energy, with every side
     * set to input by default.
     */
    public PhasedArrayEmitterBlockEntity(BlockPos pos, BlockState state) {
        super(GridContent.PHASED_ARRAY_EMITTER_BE.get(), pos, state, 0, BUFFER, BUFFER);
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_INPUT)
                .build());
    }

    /**
     * Declares that this endpoint takes no incoming beams.
     */
    @Override
    public boolean acceptsBeam() {
        return false;
    }

    @Override
    public boolean linked() {
        return !targets.isEmpty();
    }

    /**
     * A link to the emitter's own position is refused. Otherwise BeamLinkList.add decides, capped
     * at the configured maximum, and only a successful add marks the entity changed.
     */
    @Override
    public boolean addLink(BeamTarget target) {
        if (target.pos().equals(worldPosition)) {
            return false;
        }
        boolean ok = targets.add(target, BeamConfig.phasedArrayMaxTargets());
        if (ok) {
            setChanged();
        }
        return ok;
    }

    @Override
    public int linkRange() {
        return BeamConfig.phasedArrayRange();
    }

    /**
     * Swaps a link with its neighbour and swaps the three row arrays the same way, so cached
     * distance, loss and flags stay with their link; move(3, true) swaps entries 3 and 2. serving
     * is cleared because its index may now name another link. Nothing happens if the list refuses
     * the move.
     */
    public void move(int index, boolean up) {
        if (targets.move(index, up)) {
            int other = up ? index - 1 : index + 1;
            for (int[] rows : new int[][] { rowDistance, rowLoss, rowFlags }) { // the rows swap with their links
                int row = rows[index];
                rows[index] = rows[other];
                rows[other] = row;
            }
            serving = -1;
            setChanged();
        }
    }

    /**
     * Shifts the rows after the removed link down one place. For index 2, rows 3..7 are copied
     * into 2..6 and row 7 keeps its old value until the next pass zeroes rows past the list size.
     */
    public void unlink(int index) {
        if (targets.remove(index)) {
            for (int[] rows : new int[][] { rowDistance, rowLoss, rowFlags }) // later rows move up with their links
                if (index < ROWS) System.arraycopy(rows, index + 1, rows, index, ROWS - 1 - index);
            cursor = 0;          // membership changed — rebuild the rotation from the top
            serving = -1;
            setChanged();
        }
    }

    /**
     * Returns the live list field itself, so changes made through it affect this emitter.
     */
    public BeamLinkList targets() {
        return targets;
    }

    /**
     * Trimming first keeps the list within the current config maximum before pass indexes it. The
     * readout below works from rows cached by earlier passes, so it can trail a link change until
     * the next pass.
     */
    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        targets.trim(BeamConfig.phasedArrayMaxTargets());

        // One pass every check interval, staggered by phase.
        if ((level.getGameTime() + phase) % BeamConfig.beamCheckIntervalTicks() == 0L) {
            // With an interval of 20 and phase 7, (time + 7) % 20 is 0 at game times 13, 33, 53
            // and so on. Each emitter still passes once per interval, but on its own tick.
            pass(level, pos);
        }

        // Readout off the cached row data.
        boolean allBlocked = !targets.isEmpty();
        // allBlocked can only stay true if every cached row has bit 0 or bit 1 set (flags & 3);
        // one clear row makes it false.
        for (int i = 0; i < Math.min(ROWS, targets.size()); i++) {
            int flags = rowFlags[i];
            if ((flags & 3) == 0) {
                allBlocked = false;
            }
        }
        // Branch order matters: no links outranks all blocked, and any delivery this pass reads as
        // running even if the buffer is now empty.
        if (targets.isEmpty()) {
            setReadout(2, 11, MachineStatus.BLOCKED);
        } else if (allBlocked) {
            setReadout(2, 12, MachineStatus.BLOCKED);
        } else if (passNe > 0) {
            setReadout(1, 0, MachineStatus.RUNNING);
        } else if (energyBuffer().getAmount() <= 0) {
            setReadout(2, 9, MachineStatus.NO_ENERGY);
        } else {
            // Linked and clear but nothing delivered this pass.
            setReadout(0, 0, MachineStatus.IDLE);
        }
        // Status and active state follow the same delivered amount as the readout.
        status = passNe > 0 ? BeamStatus.TRANSMITTING : (targets.isEmpty() ? BeamStatus.UNLINKED : BeamStatus.IDLE);
        setActive(passNe > 0);
    }

    /**
     * slice is the energy budget from BeamMath.budget, given the per-pass transfer cap and the
     * current buffer amount.
     */
    private void pass(Level level, BlockPos pos) {
        int count = targets.size();
        int range = BeamConfig.phasedArrayRange();
        int lossPerBlock = BeamConfig.phasedArrayLossPermillePerBlock();
        long slice = BeamMath.budget(BeamConfig.phasedArrayTransferPerPass(), energyBuffer().getAmount());
        // A one-element array lets the lambda hand back the accepted amount; dead marks legs whose
        // shot reported them dead, for removal at the end.
        long[] delivered = new long[1];
        boolean[] dead = new boolean[count];

        // serveNext gets the cursor, the count and a lambda that fires at one index and returns
        // whether energy was delivered; its result is used as the served index, with a negative
        // value meaning none.
        int served = PhasedArrayMath.serveNext(cursor, count, index -> {
            Set<BlockPos> visited = new HashSet<>();
            visited.add(pos.immutable());
            // Each shot gets a fresh visited set that already holds the emitter's own position.
            BeamShot.Result result = BeamShot.fire(level, pos, targets.get(index).target(), energyBuffer(),
                    slice, range, lossPerBlock, visited, 0);
            // The row is recorded for every leg the lambda fires. The accepted amount feeds
            // passNe, while delivered() is what serveNext sees.
            record(index, result);
            dead[index] = result.dead();
            delivered[0] = result.accepted();
            return result.delivered();
        });

        // Only one leg fires per pass; survey the legs after it in rotation order so their rows stay current.
        for (int i = 0; i < count; i++) {
            // Worked case: count 4, cursor 2, served 3 gives servedOffset 1. Legs 0 and 1 sit at
            // offsets 2 and 3 and are surveyed, while leg 2 at offset 0 is skipped. Nothing is
            // surveyed when no leg was served.
            if (served < 0 || i == served || dead[i]) {
                continue;
            }
            int offset = Math.floorMod(i - cursor, count);
            int servedOffset = Math.floorMod(served - cursor, count);
            if (offset > servedOffset) {
                record(i, BeamShot.survey(level, pos, targets.get(i).target(), range, lossPerBlock));
            }
        }

        serving = served;
        // passNe is zero when no leg was served, whatever the lambda left in delivered[0].
        passNe = served >= 0 ? delivered[0] : 0L;
        lastPass = passNe;
        // PhasedArrayMath.nextCursor moves the rotation on from the served leg.
        cursor = PhasedArrayMath.nextCursor(cursor, served, count);

        // With no served leg the direction falls back to the cursor's leg. Math.max(1, count)
        // avoids a modulus by zero: with an empty list floorMod gives 0, which updateDirection
        // rejects and zeroes.
        updateDirection(served >= 0 ? served : Math.floorMod(cursor, Math.max(1, count)));

        // Removing from the highest index down keeps the lower entries of dead matching the list,
        // and each removal shifts the row data with it.
        for (int i = count - 1; i >= 0; i--) {
            if (dead[i]) {
                targets.remove(i);
                for (int[] rows : new int[][] { rowDistance, rowLoss, rowFlags })
                    if (i < ROWS) System.arraycopy(rows, i + 1, rows, i, ROWS - 1 - i);
                setChanged();
            }
        }
        // Any removal restarts the rotation from the top, the same as unlink.
        if (targets.size() != count) {
            cursor = 0;
            serving = -1;
        }
        // Clear stale rows beyond the current count for the GUI.
        for (int i = targets.size(); i < ROWS; i++) {
            rowDistance[i] = 0;
            rowLoss[i] = 0;
            rowFlags[i] = 0;
        }
    }

    /**
     * Flags pack blocked as bit 0 and out of range as bit 1, so a leg that is both stores 3.
     */
    private void record(int i, BeamShot.Result result) {
        if (i >= ROWS) {
            return;
        }
        rowDistance[i] = result.distance();
        rowLoss[i] = result.lossPermille();
        rowFlags[i] = (result.blocked() ? 1 : 0) | (result.outOfRange() ? 2 : 0);
    }

    /**
     * Each axis offset to the target goes with the vector length to PhasedArrayMath.directionStep.
     * targetIndex is capped at ROWS-1, and blocked comes from the cached row flags. An index
     * outside the list zeroes everything.
     */
    private void updateDirection(int index) {
        if (index < 0 || index >= targets.size()) {
            dirX = dirY = dirZ = 0;
            blocked = false;
            targetIndex = 0;
            return;
        }
        BlockPos t = targets.get(index).target().pos();
        double dx = t.getX() - worldPosition.getX();
        double dy = t.getY() - worldPosition.getY();
        double dz = t.getZ() - worldPosition.getZ();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        dirX = PhasedArrayMath.directionStep(dx, len);
        dirY = PhasedArrayMath.directionStep(dy, len);
        dirZ = PhasedArrayMath.directionStep(dz, len);
        targetIndex = Math.min(ROWS - 1, index);
        blocked = index < ROWS && (rowFlags[index] & 1) != 0;
    }

    /**
     * Both numbers are clamped through GridReadout before they are stored. reportStatus is skipped
     * when code is 1, the code the running branch passes.
     */
    private void setReadout(int code, int cause, MachineStatus status) {
        readout = GridReadout.clampReadout(code);
        stallCause = GridReadout.clampCause(cause);
        if (code != 1) {
            reportStatus(status);
        }
    }

    // ---- Accessors (GUI / readout) --------------------------------------------------------

    public long lastPassNe() {
        return passNe;
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    /** The row the emitter last pointed at (0 when none). */
    public int targetIndex() {
        return targetIndex;
    }

    public int directionX() {
        return dirX;
    }

    public int directionY() {
        return dirY;
    }

    public int directionZ() {
        return dirZ;
    }

    /** Whether the leg the emitter points at was blocked. */
    public boolean blocked() {
        return blocked;
    }

    /**
     * Packs readout, stall cause, target index, the three directions offset by 16 and the blocked
     * flag into one int; any difference from the last key forces a resync. Readout 1, target 2,
     * all directions 0 and not blocked give 1 + 256 + (16<<10) + (16<<16) + (16<<22) = 68174081.
     */
    @Override
    protected boolean renderSyncDirty() {
        boolean dirty = super.renderSyncDirty();
        int key = readout
                | (stallCause << 3)
                | (targetIndex << 7)
                | ((dirX + 16) << 10)
                | ((dirY + 16) << 16)
                | ((dirZ + 16) << 22)
                | ((blocked ? 1 : 0) << 28);
        if (key != syncedKey) {
            syncedKey = key;
            dirty = true;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        // The keys written here are the ones readRenderExtras reads back, so both sides must keep
        // the same names.
        super.writeRenderExtras(tag);
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
        tag.putInt("TargetIndex", targetIndex);
        tag.putInt("DirX", dirX);
        tag.putInt("DirY", dirY);
        tag.putInt("DirZ", dirZ);
        tag.putBoolean("Blocked", blocked);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        super.readRenderExtras(input);
        // Missing keys fall back to 0 or false, the same values updateDirection uses when it has
        // no target.
        readout = input.getIntOr("Readout", 0);
        stallCause = input.getIntOr("StallCause", 0);
        targetIndex = input.getIntOr("TargetIndex", 0);
        dirX = input.getIntOr("DirX", 0);
        dirY = input.getIntOr("DirY", 0);
        dirZ = input.getIntOr("DirZ", 0);
        blocked = input.getBooleanOr("Blocked", false);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The superclass tag passes through BeamSplitterBlockEntity.stripLinks before it is sent
        // to clients.
        CompoundTag tag = super.getUpdateTag(registries);
        BeamSplitterBlockEntity.stripLinks(tag);
        return tag;
    }

    // ---- Persistence -----------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only the link list is saved here; the row arrays are not, and later passes refill them.
        targets.write(SaveAdapters.writer(output));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        targets.read(SaveAdapters.reader(input), ROWS);
    }

    // ---- Screen sync ------------------------------------------------------------------------

    /** {0 readout, 1 stall, 2 max-targets, 3 count, 4 serving+1, 5 hi(last-pass), 6 lo, 7 hi(per-pass cap), 8 lo, then 3 per row: distance, loss‰, flags}. */
    public static final int EXTRA_DATA = 9 + 3 * ROWS;

    /**
     * 9 header values plus 3 per row gives 33 for eight rows.
     */
    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        // Below 9 is the header. The energy longs are split into two ints each by GaugeTail.hi2
        // and lo2.
        if (index < 9) {
            return switch (index) {
                case 0 -> readout;
                case 1 -> stallCause;
                case 2 -> BeamConfig.phasedArrayMaxTargets();
                case 3 -> targets.size();
                case 4 -> serving + 1;
                case 5 -> GaugeTail.hi2(passNe);
                case 6 -> GaugeTail.lo2(passNe);
                case 7 -> GaugeTail.hi2(BeamConfig.phasedArrayTransferPerPass());
                case 8 -> GaugeTail.lo2(BeamConfig.phasedArrayTransferPerPass());
                default -> 0;
            };
        }
        // Index 14 maps to row (14-9)/3 = 1 and column 5 % 3 = 2, the flags. Rows at or past the
        // list size read 0.
        int row = (index - 9) / 3;
        if (row >= targets.size()) {
            return 0;
        }
        return switch ((index - 9) % 3) {
            case 0 -> rowDistance[row];
            case 1 -> rowLoss[row];
            default -> rowFlags[row];
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.phased_array_emitter");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The entity itself is passed as the menu's container, which clickMenuButton depends on to
        // reach the emitter.
        return new PhasedArrayEmitterMenu(containerId, playerInventory, this, this.data);
    }
}
