package za.co.weldedor.neropower.beam;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.data.SaveAdapters;
import za.co.weldedor.neropower.grid.GridReadout;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Lensed endpoint that REDISTRIBUTES. Receipt from a parent beam passes the lens loss; the
 * surviving charge is held in an internal buffer and re-emitted to the child links by each
 * link's share on every check pass ({@link BeamConfig#beamCheckIntervalTicks()}).
 * Without a lens the storage accepts nothing.
 */
public class BeamSplitterBlockEntity extends BeamEndpointBlockEntity implements MultiBeamSource {

    public static final int LENS_SLOT = 0;
    public static final int BUFFER = 16_000;

    // Data-slot layout (server → menu):
    // 0 readout, 1 stall cause, 2 max links (cfg), 3 link count, 4 lens loss ‰ (0 without lens),
    // 5 lens type, 6 receiving (lastIn > 0), 7/8 lastIn hi/lo, 9..12 lens loss table entries 1..4,
    // then per row r: 13+r*3 distance, 14+r*3 share ‰, 15+r*3 status flags
    public static final int ROWS = 8; // rows in the menu table
    /**
     * With ROWS = 8 this comes to 13 + 24 = 37 slots.
     */
    public static final int EXTRA_DATA = 13 + ROWS * 3;

    public static final TagKey<Item> FOCUS_LENSES = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("nerotech", "focus_lenses"));

    private final BeamLinkList links = new BeamLinkList();
    private final int[] rowDistance = new int[ROWS];
    // status flags per row: bit0 = LOS-blocked, bit1 = out of range
    private final int[] rowFlags = new int[ROWS];
    private long lastIn;
    private long sentLastPass; // FE pushed downstream last pass
    private int readout;
    private int stallCause;
    // Client copies of render-relevant state, filled from the render sync.
    private int clientLinkMask;
    private int clientShareBuckets;
    private boolean clientLens;

    // Last values sent, for renderSyncDirty.
    private int syncedReadout = -1;
    private int syncedStall = -1;
    private int syncedMask = -1;       // mask of unblocked links
    private int syncedShares = -1;     // packed per-link share buckets
    private int syncedLens = -1;       // hasLens flag

    private final int phase; // per-instance offset so splitters don't all pass on the same tick

    // Exposed storage: refuses input while no lens is fitted.
    private final NeroEnergyStorage gated = new NeroEnergyStorage() {
        @Override
        public long getAmount() { return energyBuffer().getAmount(); }
        @Override
        public long getCapacity() { return energyBuffer().getCapacity(); }
        @Override
        public long insert(long maxAmount, boolean simulate) {
            // Only input is gated on the lens; extraction still reaches the buffer without one.
            return lens() == SplitMath.Lens.NONE ? 0 : energyBuffer().insert(maxAmount, simulate);
        }
        @Override
        public long extract(long maxAmount, boolean simulate) { return energyBuffer().extract(maxAmount, simulate); }
    };

    public BeamSplitterBlockEntity(BlockPos pos, BlockState state) {
        super(GridContent.BEAM_SPLITTER_BE.get(), pos, state, 1, BUFFER, BUFFER);
        // The lens is the only slot; the buffer has no pipe face on any side.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_DISABLED)
                .build());
        // floorMod keeps the offset in 0..39 even when the identity hash is negative; the offset
        // then only shifts which tick of the check interval this splitter passes on.
        phase = Math.floorMod(System.identityHashCode(this), 40);
    }

    @Override
    public NeroEnergyStorage getEnergy() { return gated; }

    @Override
    public boolean acceptsBeam() { return true; }

    @Override
    public boolean linked() { return !links.isEmpty(); }

    /** Lens-only slot. */
    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        return slot == LENS_SLOT && stack.is(FOCUS_LENSES);
    }

    public SplitMath.Lens lens() {
        ItemStack stack = getItem(LENS_SLOT);
        if (stack.isEmpty() || !stack.is(FOCUS_LENSES))
            return SplitMath.Lens.NONE;
        return SplitMath.Lens.byItemPath(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
    }

    public int lensLossPermille() {
        // A tagged lens of no known type counts as quartz.
        SplitMath.Lens lens = lens();
        int[] table = BeamConfig.beamSplitterLensLoss();
        return lens == SplitMath.Lens.NONE && !getItem(LENS_SLOT).isEmpty() && getItem(LENS_SLOT).is(FOCUS_LENSES)
                ? table[SplitMath.Lens.QUARTZ.ordinal()]
                : table[lens.ordinal()];
    }

    private boolean hasLens() {
        ItemStack stack = getItem(LENS_SLOT);
        return !stack.isEmpty() && stack.is(FOCUS_LENSES);
    }

    @Override
    public boolean addLink(BeamTarget target) {
        // A link to this splitter's own position is refused.
        if (target.pos().equals(worldPosition))
            return false;
        boolean added = links.add(target, BeamConfig.beamSplitterMaxLinks());
        if (added)
            setChanged();
        return added;
    }

    @Override
    public int linkRange() {
        return BeamConfig.beamRange();
    }

    /** Menu slider commit. */
    public void setShare(int index, int permille) {
        // A negative result means the share was not applied, so nothing is marked changed.
        if (links.setShare(index, permille) >= 0)
            setChanged();
    }

    public void unlink(int index) {
        if (links.remove(index)) {
            for (int[] rows : new int[][] { rowDistance, rowFlags }) // later rows move up with their links
                if (index < ROWS) System.arraycopy(rows, index + 1, rows, index, ROWS - 1 - index);
            setChanged();
        }
    }

    /** Menu view + extra-data map. */
    public BeamLinkList links() {
        return links;
    }

    /** Receipt passes the lens; the remainder joins the buffer (next pass shares it out). */
    @Override
    public void onBeamReceived(long accepted, Set<BlockPos> visited, int hops) {
        // The parent sees every receipt, including zero or negative amounts, before the early
        // return.
        super.onBeamReceived(accepted, visited, hops);
        if (accepted <= 0)
            return;
        long loss = SplitMath.lensLoss(accepted, lensLossPermille());
        if (loss > 0)
            energyBuffer().consume((int) Math.min(Integer.MAX_VALUE, loss));
        // lastIn records the amount accepted before the lens loss.
        lastIn = accepted;
        setChanged();
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Trimming every tick applies a lowered max-links setting without waiting for a pass.
        links.trim(BeamConfig.beamSplitterMaxLinks());
        long now = level.getGameTime();
        // This fires once per check interval for each splitter, on a tick that differs by phase,
        // so the passes are spread out. With an interval of 20 and a phase of 7, passes fall where
        // game time mod 20 is 13.
        if ((now + phase) % BeamConfig.beamCheckIntervalTicks() == 0)
            redistribute(level, pos);
        boolean receiving = recentlyReceived(now);
        // Clearing lastIn once receipt lapses drops the "receiving" slot and the gauge back to
        // zero.
        if (!receiving)
            lastIn = 0;
        // Readout priority: no lens → no links → every link blocked → sending → empty → idle.
        // Codes: 0 idle, 1 running, 2 stalled; causes 10 no lens, 11 no links / no charge, 12 all blocked.
        boolean allBlocked = !links.isEmpty();
        for (int i = 0; i < links.size(); i++)
            allBlocked &= (rowFlags[i] & 1) != 0;
        if (!hasLens())
            setReadout(2, 10, MachineStatus.STARVED);
        else if (links.isEmpty())
            setReadout(2, 11, MachineStatus.BLOCKED);
        else if (allBlocked)
            setReadout(2, 12, MachineStatus.BLOCKED);
        else if (sentLastPass > 0)
            setReadout(1, 0, MachineStatus.RUNNING);
        else if (!receiving && energyBuffer().getAmount() <= 0)
            setReadout(2, 11, MachineStatus.STARVED);
        else
            setReadout(0, 0, MachineStatus.IDLE);
        status = sentLastPass > 0 ? BeamStatus.TRANSMITTING
                : receiving ? BeamStatus.RECEIVING : BeamStatus.IDLE;
        setActive(sentLastPass > 0);
    }

    /**
     * One pass: split the buffer across the links by share, fire the funded links, survey the
     * rest, drop links whose target is gone and refresh the row table.
     */
    private void redistribute(Level level, BlockPos pos) {
        long available = energyBuffer().getAmount();
        long[] alloc = SplitMath.allocate(available, links.shares());
        long sent = 0;
        // Removing link i shifts only the later indices, which are already done, so alloc[j] for
        // the remaining j still matches link j.
        for (int i = links.size() - 1; i >= 0; i--) { // back-to-front: a dead link removes itself safely
            BeamTarget aim = links.get(i).target();
            BeamShot.Result result;
            // Links with no allocation are surveyed rather than fired, so their distance and flags
            // still refresh when the buffer is empty.
            if (alloc[i] > 0) {
                Set<BlockPos> visited = new HashSet<>();
                // The origin is seeded into visited with hops 0, so a chain of relays cannot route
                // the shot back into this splitter.
                visited.add(pos.immutable());
                result = BeamShot.fire(level, pos, aim, energyBuffer(), alloc[i],
                        BeamConfig.beamRange(), BeamConfig.beamLossPermillePerBlock(), visited, 0);
            } else {
                result = BeamShot.survey(level, pos, aim, BeamConfig.beamRange(),
                        BeamConfig.beamLossPermillePerBlock());
            }
            if (result.dead()) {
                links.remove(i);
                // The row table must stay aligned with the link list. Rows at or past ROWS have no
                // slot, and the final row is left stale until the clearing loop below runs or
                // extraData hides it.
                for (int[] rows : new int[][] { rowDistance, rowFlags }) // later rows move up with their links
                    if (i < ROWS) System.arraycopy(rows, i + 1, rows, i, ROWS - 1 - i);
                setChanged();
                continue;
            }
            sent += result.accepted();
            if (i < ROWS) {
                rowDistance[i] = result.distance();
                rowFlags[i] = (result.blocked() ? 1 : 0) | (result.outOfRange() ? 2 : 0);
            }
        }
        // Rows past the current link count are zeroed so a shrunken list shows no leftover
        // distance or flags.
        for (int i = links.size(); i < ROWS; i++) {
            rowDistance[i] = 0;
            rowFlags[i] = 0;
        }
        sentLastPass = sent;
        lastPass = sent;
    }

    private void setReadout(int code, int cause, MachineStatus status) {
        readout = GridReadout.clampReadout(code);
        stallCause = GridReadout.clampCause(cause);
        // The running readout reports no machine status here.
        if (code != 1)
            reportStatus(status);
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    public long lastIn() {
        return lastIn;
    }

    private int serverLinkMask() {
        int mask = 0;
        // Only the first four links fit the render mask, one bit each, set when bit0 (LOS-blocked)
        // is clear.
        for (int i = 0; i < Math.min(4, links.size()); i++) {
            if ((rowFlags[i] & 1) == 0) mask |= (1 << i);
        }
        return mask;
    }
    private int serverShareBuckets() {
        int packed = 0;
        for (int i = 0; i < Math.min(4, links.size()); i++)
            packed |= SplitMath.shareBucket(links.get(i).share()) << (4 * i);
        return packed;
    }
    public int linkMask() {
        return level != null && level.isClientSide() ? clientLinkMask : serverLinkMask();
    }
    public int shareBucket(int link) {
        int packed = level != null && level.isClientSide() ? clientShareBuckets : serverShareBuckets();
        // Links outside 0..3 have no packed bucket and read as 0.
        return link >= 0 && link <= 3 ? (packed >> (4 * link)) & 0xF : 0;
    }
    /** True when a lens is fitted: synced flag on the client, live slot check on the server. */
    public boolean lensFitted() {
        return level != null && level.isClientSide() ? clientLens : hasLens();
    }
    @Override
    protected boolean renderSyncDirty() {
        // Dirty when any render-relevant field changed since the last sync.
        boolean dirty = super.renderSyncDirty();
        int mask = serverLinkMask();
        int shares = serverShareBuckets();
        int lens = hasLens() ? 1 : 0;
        // Calling this also records the current values as synced, so a second call in the same
        // state returns only the parent's result. The -1 starting values make the first call
        // dirty.
        if (readout != syncedReadout || stallCause != syncedStall || mask != syncedMask
                || shares != syncedShares || lens != syncedLens) {
            syncedReadout = readout;
            syncedStall = stallCause;
            syncedMask = mask;
            syncedShares = shares;
            syncedLens = lens;
            dirty = true;
        }
        return dirty;
    }
    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        super.writeRenderExtras(tag);
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
        tag.putInt("LinkMask", serverLinkMask());
        tag.putInt("ShareBuckets", serverShareBuckets());
        tag.putBoolean("Lens", hasLens());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        super.readRenderExtras(input);
        readout = input.getIntOr("Readout", 0);
        stallCause = input.getIntOr("StallCause", 0);
        clientLinkMask = input.getIntOr("LinkMask", 0);
        clientShareBuckets = input.getIntOr("ShareBuckets", 0);
        clientLens = input.getBooleanOr("Lens", false);
    }

    /** Update packet: link coordinates stay server-side; masks and share buckets reach the client. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        stripLinks(tag);
        return tag;
    }

    /** Removes the saved link keys from a tag so link coordinates never leave the server. */
    static void stripLinks(CompoundTag tag) {
        // Indices 0..ROWS-1 are covered, which matches the ROWS cap applied when links are loaded.
        tag.remove(BeamLinkList.COUNT);
        for (int i = 0; i < ROWS; i++) {
            for (String key : new String[] { "X", "Y", "Z", "Dim", "Share" })
                tag.remove(BeamLinkList.PREFIX + i + key);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        links.write(SaveAdapters.writer(output));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // At most ROWS links are read back, so every loaded link has a row in the table.
        links.read(SaveAdapters.reader(input), ROWS);
    }

    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        // Index 20 decodes to row 2, field 1 (share), because 20 - 13 = 7, 7 / 3 = 2 and 7 % 3 =
        // 1.
        if (index >= 13) {
            int row = (index - 13) / 3;
            int field = (index - 13) % 3;
            // Rows past the link count read as 0 whatever the arrays still hold.
            if (row >= links.size())
                return 0;
            return switch (field) {
                case 0 -> rowDistance[row];
                case 1 -> links.get(row).share();
                default -> rowFlags[row];
            };
        }
        return switch (index) {
            case 0 -> readout; case 1 -> stallCause;
            case 2 -> BeamConfig.beamSplitterMaxLinks(); case 3 -> links.size();
            // With no lens this reports 0 rather than a table entry.
            case 4 -> hasLens() ? lensLossPermille() : 0;
            case 5 -> lens().ordinal(); case 6 -> lastIn > 0 ? 1 : 0;
            case 7 -> GaugeTail.hi2(lastIn); case 8 -> GaugeTail.lo2(lastIn);
            // Lens loss table entries 1..4.
            case 9, 10, 11, 12 -> BeamConfig.beamSplitterLensLoss()[index - 8];
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.beam_splitter");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new BeamSplitterMenu(containerId, playerInventory, this, data);
    }
}
