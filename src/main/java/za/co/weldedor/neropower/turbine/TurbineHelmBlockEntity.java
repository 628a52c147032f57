/*
 * Controls a turbine multiblock from its helm block: it finds the structure, links its steam
 * ports, turns steam into energy and reports state to the gauge and renderer. Each tick may rescan
 * the shape behind the helm; the rescan rebuilds the port list, spindle list and per-tier slice
 * counts that the tick then uses to link ports, total the steam and exhaust room, and ask
 * TurbineMath for a plan. The plan drives steam movement, the rpm step and energy output, and the
 * resulting rpm feeds the failure ladder, milestone credit and readout. Several paths set the
 * recheckDue flag: the index callback, invalidations, a missing port, shedding, loading and
 * opening the menu. Gauge values come from extraData, and render state is synced in rpm buckets.
 */
package za.co.weldedor.neropower.turbine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.failure.Explode;
import za.co.weldedor.neropower.failure.FailureContext;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.failure.FailureThresholds;
import za.co.weldedor.neropower.fluid.NeroPowerFluids;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.multiblock.Bounds;
import za.co.weldedor.neropower.multiblock.Cell;
import za.co.weldedor.neropower.multiblock.LevelProbe;
import za.co.weldedor.neropower.multiblock.MultiblockHost;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.multiblock.Probe;
import za.co.weldedor.neropower.multiblock.ShapeResult;
import za.co.weldedor.neropower.multiblock.TurbineShape;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.progression.OperatorCredit;
import za.co.weldedor.neropower.registry.ModParticles;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.machine.MachineEnergy;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * The turbine controller: validates the multiblock, links its steam ports and runs the exchange.
 *
 * <p>Per {@link #tickMachine}: validate the shape ({@link TurbineShape}, whose scan also collects
 * the ports), link the ports, run the plan ({@link TurbineMath#plan} → rpm step →
 * {@link TurbineMath#output}), then move steam through the port tanks and generate energy.
 *
 * <p>Overspeed walks the failure ladder and, on entering failure, escalates to {@link #onOverspeed}.
 */
public class TurbineHelmBlockEntity extends NeroPowerMachineBlockEntity implements MultiblockHost {

    /** Milestone recorded on the first spin-up. */
    public static final Identifier GATE_TURBINE_SPINUP = MilestoneGates.TURBINE_SPINUP;

    /** Energy buffer size and I/O rate. */
    public static final int BUFFER_NE = 200_000;
    /**
     * Passed to the superclass as the I/O rate, and also the floor for the per-tick push to
     * neighbours, which uses the larger of this and the global machine transfer limit.
     */
    public static final int IO_NE = 16_000;

    // ---- Idle-stall causes ---------------------------------------------------------------
    public static final int STALL_NONE = 0;
    /**
     * Stall causes are not contiguous values; updateReadout picks one in a fixed priority order
     * and stores it in stallCause, which is synced as NpStall and exposed as EXTRA_STALL.
     */
    public static final int STALL_NOT_FORMED = 1;
    public static final int STALL_NO_STEAM = 3;
    public static final int STALL_EXHAUST_BLOCKED = 5;
    public static final int STALL_BUFFER_FULL = 8;
    /** A formed rotor with no working slice at all — bare shafts and a suit of stators. */
    public static final int STALL_NO_WORKING_SLICE = 14;

    // ---- extraData slots -----------------------------------------------------------------
    public static final int EXTRA_RPM = 0;
    public static final int EXTRA_TRIP_RPM = 1;
    public static final int EXTRA_WARN_RPM = 2;
    public static final int EXTRA_UNSTABLE_RPM = 3;
    public static final int EXTRA_TRIPPED = 4;
    public static final int EXTRA_FAILURE_STAGE = 5;       // FailureStage.code()
    public static final int EXTRA_FAILURE_ACTION = 6;      // FailureMode ordinal
    /**
     * Each _P constant takes two consecutive indices, high part then low part from GaugeTail, so
     * the next constant starts two higher; for example EXTRA_STEAM_P uses 7 and 8.
     */
    public static final int EXTRA_STEAM_P = 7;             // pairs: hi, lo
    public static final int EXTRA_STEAM_CAPACITY_P = 9;
    public static final int EXTRA_EXHAUST_P = 11;
    public static final int EXTRA_EXHAUST_CAPACITY_P = 13;
    public static final int EXTRA_STEAM_USED_P = 15;
    public static final int EXTRA_FLOW_CAP_P = 17;
    public static final int EXTRA_EFFICIENCY = 19;         // ‰
    public static final int EXTRA_EXHAUST_FACTOR = 20;     // ‰
    public static final int EXTRA_VENT_EFFICIENCY = 21;    // ‰
    public static final int EXTRA_OUTPUT_P = 22;           // last NE/t, pair
    public static final int EXTRA_CEILING_P = 24;          // rotor ceiling, pair
    public static final int EXTRA_WOUND_STATORS = 26;
    public static final int EXTRA_GOVERNOR = 27;
    public static final int EXTRA_PORTS_INLET = 28;
    public static final int EXTRA_PORTS_EXHAUST = 29;
    public static final int EXTRA_PORTS_VENT = 30;
    public static final int EXTRA_SLICE_COUNT = 31;
    /**
     * Three slots hold fifteen 3-bit fields, which covers the 14 kept slices; the fifteenth field
     * reads as SLICE_INVALID because sliceCode returns that past MAX_SLICES.
     */
    public static final int EXTRA_SLICE_CODES = 32;        // 3 slots, 5 slices each → 32..34
    /**
     * Each of these three-slot rows is indexed from the second enum constant onward, so the first
     * constant of VaneTier or WindingTier is never reported.
     */
    public static final int EXTRA_TIER_FLOW = 35;          // T1, T2, T3 each
    public static final int EXTRA_TIER_EFF = 38;           // ‰ each
    public static final int EXTRA_TIER_CEILING = 41;       // stator ceiling each
    public static final int EXTRA_FORMED = 44;
    public static final int EXTRA_READOUT = 45;            // readout code
    public static final int EXTRA_STALL = 46;

    /**
     * Total slot count returned by extraDataCount; it must stay one past the highest slot,
     * EXTRA_STALL.
     */
    public static final int EXTRA_DATA = 47;

    // ---- Slice codes (3-bit HUD/decoration vocabulary) -----------------------------------
    public static final int SLICE_INVALID = 0;
    /**
     * The highest 3-bit value, so a bare shaft still survives the & 7 mask used when packing slice
     * codes.
     */
    public static final int SLICE_BARE = 7;

    /** Number of slice codes kept. */
    public static final int MAX_SLICES = 14;

    /**
     * The largest signed 16-bit value; clampShort keeps gauge values between 0 and this.
     */
    private static final int SHORT_MAX = (1 << 15) - 1;
    /**
     * Vent particles and sound fire only when game time is a multiple of this, so once every 10
     * ticks.
     */
    private static final int VENT_PARTICLE_TICKS = 10;

    // ---- Validity / membership ------------------------------------------------------------
    /** Re-validate on the next eligible tick. Set by invalidations and the index callback. */
    private boolean recheckDue = true;

    /** Body length (0 = not formed). The body direction is derived from the facing, not stored. */
    private int length;

    /**
     * Null whenever the last scan failed; on clients it is set from the render sync tag instead of
     * a scan.
     */
    @Nullable
    private Bounds bounds;

    /** Steam ports in the body, in scan order. */
    private final List<BlockPos> ports = new ArrayList<>();

    /** Spindle positions, for shedding vanes on overspeed. */
    private final List<BlockPos> spindles = new ArrayList<>();

    /**
     * vaneSlices counts spindles without a stator ring, keyed by vane tier and including NONE;
     * windings counts every ring block around a wound spindle, so each wound slice adds 8 entries.
     */
    private final Map<VaneTier, Integer> vaneSlices = new EnumMap<>(VaneTier.class);
    private final Map<WindingTier, Integer> windings = new EnumMap<>(WindingTier.class);

    /**
     * Per-spindle code for the HUD/decoration: {@link #SLICE_INVALID}, {@link #SLICE_BARE} (a bare
     * shaft), the vane tier ordinal, or a stator code (3 + lowest winding ordinal). Index 0 is the
     * spindle next to the helm.
     */
    private final int[] sliceCodes = new int[MAX_SLICES];

    /** Slices with a stator ring around the shaft. */
    private int statorSlices;

    // ---- Per-tick ports summary ------------------------------------------------------------
    private int portsInlet;
    /**
     * Port counts by mode from the last tick, shown on the gauge.
     */
    private int portsExhaust;
    private int portsVent;

    /**
     * Totals summed over linked ports each tick; exhaustStored also includes that tick's condensed
     * steam.
     */
    private long steamStored;
    private long steamCapacity;
    private long exhaustStored;
    private long exhaustCapacity;

    // ---- The exchange state -----------------------------------------------------------------
    private int rpm;
    /**
     * Saved with the block; while set it is passed into the plan, and only requestReset clears it.
     */
    private boolean tripped;
    /**
     * The previous redstone input, kept so onRedstone can detect a rising edge.
     */
    private boolean lastRedstone;
    /**
     * The last plan, read later by extraData for the steam-used and exhaust-factor slots.
     */
    private TurbineMath.Plan lastPlan = TurbineMath.Plan.IDLE;
    private long lastOutput;

    // ---- Readout + render snapshots ----------------------------------------------------------
    private int stallCause = STALL_NOT_FORMED;
    private int readout = 0;

    // ---- Milestones --------------------------------------------------------------------------
    private boolean spinUpRecorded;
    @Nullable
    private UUID spinUpTried;

    // ---- Render sync ----------------------------------------------------------------------------
    private int syncedBucket = -1;
    private boolean syncedTripped;
    private int syncedReadout = -1;
    private int syncedStall = -1;
    @Nullable
    private Bounds syncedBounds;

    /**
     * Registers with the helm's block entity type and a generator-style side configuration;
     * nothing is scanned yet, because recheckDue starts true and the first tick triggers the scan.
     */
    public TurbineHelmBlockEntity(BlockPos pos, BlockState state) {
        super(TurbineContent.TURBINE_HELM_TYPE.get(), pos, state, 0, BUFFER_NE, IO_NE);
        // Energy only, auto-ejected: the generator preset.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.GENERATOR)
                .autoEject(Channel.ENERGY, true)
                .build());
    }

    // ---- MultiblockHost / index --------------------------------------------------------------

    @Override
    public void markStructureDirty() {
        // This is the callback handed to MultiblockIndex.register, so a change inside the
        // registered bounds schedules a rescan.
        recheckDue = true;
    }

    @Override
    public void invalidateThermalLinks() {
        super.invalidateThermalLinks();
        // Dropping thermal links also forces a fresh structure scan on the next eligible tick.
        recheckDue = true;
    }

    /** Formed = a valid shape of length at least 4. */
    public boolean formed() {
        // With length 4 the slice loop reads two spindles, at k = 1 and 2, between the helm and
        // the far end.
        return bounds != null && length >= 4;
    }

    /** Maps a block state to the turbine shape scan's cell. */
    public static Cell cellOf(BlockState state) {
        // Air is checked first, then the turbine block classes, and the shroud by exact block;
        // anything else is OTHER, which the shape scan can reject.
        if (state.isAir()) return Cell.AIR;
        if (state.getBlock() instanceof TurbineSpindleBlock) return Cell.TURBINE_SPINDLE;
        if (state.getBlock() instanceof TurbineStatorBlock) return Cell.TURBINE_STATOR;
        if (state.getBlock() instanceof TurbineSteamPortBlock) return Cell.TURBINE_STEAM_PORT;
        if (state.getBlock() instanceof TurbineHelmBlock) return Cell.TURBINE_HELM;
        if (state.is(TurbineContent.TURBINE_SHROUD.get())) return Cell.TURBINE_SHROUD;
        return Cell.OTHER;
    }

    // ---- Formation ----------------------------------------------------------------------------

    private void revalidate(Level level, BlockPos pos, BlockState state) {
        // If the index refuses a rescan for this dimension and tick, the method returns before
        // clearing the flag, so the scan is retried on a later tick.
        if (!recheckDue || !MultiblockIndex.tryRevalidate(level.dimension(), level.getGameTime())) return;
        // Cleared before the scan, so a port found missing while linking later in this tick can
        // set it again.
        recheckDue = false;

        Direction facing = state.getValue(NeroTechMachineBlock.FACING);
        // The body extends away from the helm, opposite its facing.
        Direction body = facing.getOpposite();
        Set<BlockPos> found = new LinkedHashSet<>();
        LevelProbe live = new LevelProbe(level, TurbineHelmBlockEntity::cellOf);
        // Wraps the live probe so that every steam port the shape scan visits is recorded; the
        // LinkedHashSet keeps first-visit order and drops positions probed twice.
        Probe probe = new Probe() {
            @Override
            public Cell at(int x, int y, int z) {
                Cell cell = live.at(x, y, z);
                if (cell == Cell.TURBINE_STEAM_PORT) found.add(new BlockPos(x, y, z));
                return cell;
            }

            @Override
            public boolean loaded(Bounds b) {
                return live.loaded(b);
            }
        };
        // The body direction is passed as its unit step, so the scan walks from the helm along it.
        ShapeResult result = TurbineShape.evaluate(
                probe, pos.getX(), pos.getY(), pos.getZ(), body.getStepX(), body.getStepY(), body.getStepZ());

        // The old bounds and length are kept so that setChanged fires only when the formed shape
        // changes.
        Bounds before = bounds;
        int lengthBefore = length;
        // All derived state is reset before either branch, so a failed scan leaves no stale ports,
        // spindles, counts or slice codes.
        ports.clear();
        spindles.clear();
        vaneSlices.clear();
        windings.clear();
        statorSlices = 0;
        Arrays.fill(sliceCodes, SLICE_INVALID);

        if (result.valid()) {
            bounds = result.bounds();
            length = result.size();
            // Ports are adopted only from a valid scan; positions collected during a failing scan
            // are discarded.
            ports.addAll(found); // scan order
            readSlices(level, pos, body);
            // Registering the bounds with the index ties later changes inside them to
            // markStructureDirty.
            MultiblockIndex.register(level.dimension(), pos.asLong(), result.bounds(), this::markStructureDirty);
        } else {
            bounds = null;
            length = 0;
            // An invalid shape is removed from the index, so no callback fires for its old bounds.
            MultiblockIndex.unregister(level.dimension(), pos.asLong());
        }

        // A rescan that finds the same length and bounds does not mark the block entity changed.
        if (length != lengthBefore || !Objects.equals(before, bounds)) setChanged();
    }

    /**
     * For a body along X the ring plane uses the Y and Z axes; for any other body direction it
     * uses X and Y, which lies across a body along Z.
     */
    private void readSlices(Level level, BlockPos helm, Direction body) {
        int[] u = body.getStepX() != 0 ? new int[] {0, 1, 0} : new int[] {1, 0, 0};
        int[] v = body.getStepX() != 0 ? new int[] {0, 0, 1} : new int[] {0, 1, 0};
        // Only interior positions are slices, leaving out the helm at k = 0 and the far end at
        // length − 1; length 6 gives spindles at k = 1 to 4 and slice codes 0 to 3.
        for (int k = 1; k < length - 1; k++) {
            BlockPos spindle = helm.relative(body, k);
            spindles.add(spindle);

            // Only the block one step along u decides whether the slice counts as wound.
            BlockState ring = level.getBlockState(spindle.offset(u[0], u[1], u[2]));
            VaneTier vanes = TurbineSpindleBlock.vanes(level.getBlockState(spindle));
            int code;
            if (ring.getBlock() instanceof TurbineStatorBlock) {
                // A wound shaft — the lowest winding around it picks the slice code.
                statorSlices++;
                // The lowest winding ordinal starts at TIER3 and drops to the minimum found among
                // the eight ring blocks.
                int lowest = WindingTier.TIER3.ordinal();
                // Walks the 3×3 square in the ring plane, skipping the centre, which is the
                // spindle, so eight blocks are read.
                for (int i = -1; i <= 1; i++) {
                    for (int j = -1; j <= 1; j++) {
                        if (i == 0 && j == 0) continue;
                        BlockState stator = level.getBlockState(spindle.offset(
                                u[0] * i + v[0] * j, u[1] * i + v[1] * j, u[2] * i + v[2] * j));
                        WindingTier winding = TurbineStatorBlock.winding(stator);
                        // Each ring block adds one to its winding tier's count, whatever the tier,
                        // so rotor() sums ceilings over all eight.
                        windings.merge(winding, 1, Integer::sum);
                        lowest = Math.min(lowest, winding.ordinal());
                    }
                }
                // Stators around a spindle that still carries vanes, or an unwound stator, mark
                // the slice invalid.
                code = (vanes == VaneTier.NONE && lowest != 0)
                        ? 3 + lowest : SLICE_INVALID;
            } else {
                // Unwound slices are counted by vane tier, including NONE, which rotor() later
                // skips.
                vaneSlices.merge(vanes, 1, Integer::sum);
                // A bare shaft gets 7 and a vaned shaft its vane tier ordinal; a valid stator
                // slice whose lowest winding ordinal is 1 gets 3 + 1 = 4.
                code = vanes == VaneTier.NONE ? SLICE_BARE : vanes.ordinal();
            }
            // Slices past the 14th still count toward the tier maps, but they keep no slice code.
            if (k - 1 < MAX_SLICES) sliceCodes[k - 1] = code;
        }
    }

    // ---- The rotor --------------------------------------------------------------------------

    public TurbineMath.Rotor rotor() {
        // Builds one flow and efficiency entry for each vane tier present other than NONE, with
        // flow equal to the tier flow times its slice count, so 3 slices of a tier with flow 100
        // give 300. EnumMap iterates in ordinal order, so the arrays follow tier order. The
        // ceiling sums stator ceiling times ring-block count over every winding tier.
        if (!formed()) return TurbineMath.Rotor.NONE;
        List<Integer> flows = new ArrayList<>(4);
        List<Integer> effs = new ArrayList<>(4);
        for (Map.Entry<VaneTier, Integer> entry : vaneSlices.entrySet()) {
            if (entry.getKey() == VaneTier.NONE) continue;
            flows.add(TurbineConfig.vaneFlow(entry.getKey()) * entry.getValue());
            effs.add(TurbineConfig.vaneEfficiency(entry.getKey()));
        }
        long ceiling = 0;
        for (Map.Entry<WindingTier, Integer> entry : windings.entrySet()) {
            ceiling += (long) TurbineConfig.statorCeiling(entry.getKey()) * entry.getValue();
        }
        int[] f = flows.stream().mapToInt(Integer::intValue).toArray();
        int[] e = effs.stream().mapToInt(Integer::intValue).toArray();
        return TurbineMath.Rotor.of(f, e, ceiling);
    }

    /**
     * True if any upgrade slot holds a governor module; checked every tick and each time the gauge
     * reads the governor slot.
     */
    public boolean governorFitted() {
        for (int i = 0; i < upgrades().slots(); i++) {
            if (GovernorModuleItem.is(upgrades().getStack(i))) return true;
        }
        return false;
    }

    /** Upgrade slots also accept a governor module. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // A governor module goes only in slots at or past machineSlots, on top of whatever the
        // superclass allows.
        return super.canPlaceItem(slot, stack)
                || (slot >= machineSlots && GovernorModuleItem.is(stack));
    }

    // ---- The exchange ----------------------------------------------------------------------------

    /** Inlet and exhaust ports linked on the last tick. Vents carry no tank and are not kept. */
    private List<TurbineSteamPortBlockEntity> linkedInlets = List.of();
    private List<TurbineSteamPortBlockEntity> linkedExhausts = List.of();

    /** The ports this helm is linked to, by mode. */
    public List<TurbineSteamPortBlockEntity> linkedPorts(PortMode mode) {
        // Vents have no tank to expose, so the VENT case always gets an empty list.
        return switch (mode) {
            case INLET -> linkedInlets;
            case EXHAUST -> linkedExhausts;
            case VENT -> List.of();
        };
    }

    /**
     * The order matters. The rescan comes first so the port list is current. Linking and totals
     * come before the plan, because the plan needs supply and exhaust room. Steam moves before the
     * rpm step, and the failure check runs before milestones and the readout. It returns early
     * when overspeed destroyed the helm, so nothing touches a removed block entity.
     */
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        revalidate(level, pos, state);

        // Link the ports first; gather room and supply for the plan.
        List<TurbineSteamPortBlockEntity> inlets = new ArrayList<>(4);
        List<TurbineSteamPortBlockEntity> exhausts = new ArrayList<>(4);
        List<TurbineSteamPortBlockEntity> vents = new ArrayList<>(2);
        long steam = 0;
        long steamCapacity = 0;
        long exhaustRoom = 0;
        // When not formed, every total stays zero, the linked lists become empty and the plan is
        // IDLE.
        if (formed()) {
            for (BlockPos portPos : ports) {
                // A recorded port position without a port block entity is skipped and schedules a
                // rescan.
                if (!(level.getBlockEntity(portPos) instanceof TurbineSteamPortBlockEntity port)) {
                    recheckDue = true; // a port went missing — re-validate
                    continue;
                }
                // Linking runs again every tick for each port found, not only after a scan.
                port.link(this);
                switch (port.mode()) {
                    case INLET -> {
                        inlets.add(port);
                        steam += port.steamTank().getAmount();
                        steamCapacity += port.steamTank().getCapacity();
                    }
                    case EXHAUST -> {
                        exhausts.add(port);
                        // Free exhaust room is summed for the plan; stored amounts and capacities
                        // are summed separately below.
                        exhaustRoom += port.exhaustTank().room();
                    }
                    case VENT -> vents.add(port);
                }
            }
        }
        // Snapshots taken so linkedPorts returns lists that later ticks do not change.
        linkedInlets = List.copyOf(inlets);
        linkedExhausts = List.copyOf(exhausts);
        portsInlet = inlets.size();
        portsExhaust = exhausts.size();
        portsVent = vents.size();
        steamStored = steam;
        this.steamCapacity = steamCapacity;
        long exhaustStored = 0;
        long exhaustCapacity = 0;
        for (TurbineSteamPortBlockEntity port : exhausts) {
            exhaustStored += port.exhaustTank().getAmount();
            exhaustCapacity += port.exhaustTank().getCapacity();
        }

        TurbineMath.Rotor rotor = rotor();
        // Free buffer space, never negative; the plan uses it to limit extraction.
        long room = Math.max(0, getEnergy().getCapacity() - getEnergy().getAmount());
        // An unformed turbine, or a rotor that is not runnable, gets the IDLE plan without
        // consulting TurbineMath.
        TurbineMath.Plan plan = formed() && rotor.runnable()
                ? TurbineMath.plan(rotor, steam, exhaustRoom, !vents.isEmpty(), TurbineConfig.ventEfficiencyPermille(),
                        TurbineConfig.nePerSteamMb(), room, governorFitted(), tripped)
                : TurbineMath.Plan.IDLE;

        moveSteam(level, plan, inlets, exhausts, vents);
        // The exhaust totals were read before moveSteam filled the tanks, so this tick's condensed
        // amount is added to them.
        this.exhaustStored = exhaustStored + plan.condensed();
        this.exhaustCapacity = exhaustCapacity;

        // Step the rpm toward the plan's target, then generate.
        rpm = TurbineMath.stepRpm(rpm, plan.targetRpm(), TurbineConfig.spinUpRpmPerTick(), TurbineConfig.coastDownRpmPerTick());
        long output = TurbineMath.output(plan.extracted(), rpm, failureOutputPermille());
        // Output is a long but generate takes an int, so it is capped at Integer.MAX_VALUE first.
        if (output > 0) energyBuffer().generate((int) Math.min(Integer.MAX_VALUE, output));
        lastPlan = plan;
        lastOutput = output;

        // Overspeed walks the failure ladder.
        int stress = TurbineMath.overspeedPermille(rpm, TurbineConfig.tripRpm());
        FailureStage stage = failure().tick(stress, TurbineMath.PERMILLE, true);
        // The failure action runs only on the tick the FAILURE stage is entered, and only on the
        // server.
        if (stage == FailureStage.FAILURE && failure().justEntered() && level instanceof ServerLevel server) {
            if (onOverspeed(server, pos)) return; // the helm is gone
        }

        // Milestone credit once the rotor has spun up.
        boolean spunUp = OperatorCredit.spunUp(output, rpm, TurbineMath.RATED_RPM);
        if (spunUp && level instanceof ServerLevel server) {
            // The owner's milestone is recorded the first time only; the operator credit below can
            // still run on later ticks.
            if (!spinUpRecorded) {
                spinUpRecorded = true;
                MilestoneGates.record(server, ownerId(), GATE_TURBINE_SPINUP);
            }
            // The operator may be null; shouldTry and the online check decide, and spinUpTried is
            // updated before crediting.
            UUID operator = lastOperator().orElse(null);
            if (OperatorCredit.shouldTry(true, operator, spinUpTried)
                    && MilestoneGates.online(server, operator)) {
                spinUpTried = operator;
                MilestoneGates.credit(server, operator, GATE_TURBINE_SPINUP);
            }
        }

        // The readout uses the steam stored before this tick's draw.
        updateReadout(steam, rotor, plan, output, stage);
        // Active follows rpm rather than output, so a rotor that is coasting down still shows as
        // active.
        setActive(rpm > 0);

        // Energy is pushed every tick, formed or not, through the sides the side config allows.
        MachineEnergy.pushToNeighbours(
                level, pos, energyBuffer(), Math.max(IO_NE, MachineSettings.machineMaxTransfer()), sideConfig());
    }

    /** Move the planned steam through the live tanks; a port that fills up just stops taking. */
    private void moveSteam(
            Level level,
            TurbineMath.Plan plan,
            List<TurbineSteamPortBlockEntity> inlets,
            List<TurbineSteamPortBlockEntity> exhausts,
            List<TurbineSteamPortBlockEntity> vents) {
        // The draw is taken from the inlets in order until it is met; with a draw of 500 and
        // inlets holding 300 and 400, the first gives 300 and the second 200. Only ports that give
        // something note flow.
        long draw = plan.steamPassed();
        for (TurbineSteamPortBlockEntity port : inlets) {
            if (draw <= 0) break;
            long took = port.steamTank().drain(draw, false);
            if (took > 0) {
                draw -= took;
                port.noteFlow();
            }
        }

        // Condensed steam fills the exhaust tanks in port order, each taking what fits.
        long out = plan.condensed();
        for (TurbineSteamPortBlockEntity port : exhausts) {
            if (out <= 0) break;
            long put = port.exhaustTank().fill(NeroPowerFluids.EXHAUST_STEAM.get(), out, false);
            if (put > 0) {
                out -= put;
                port.noteFlow();
            }
        }

        // Vents have no tank: each vent just notes flow while the plan vents anything, and the
        // puff flag is computed once for all vents.
        if (plan.vented() > 0 && !vents.isEmpty()) {
            boolean puff = level.getGameTime() % VENT_PARTICLE_TICKS == 0 && level instanceof ServerLevel;
            for (TurbineSteamPortBlockEntity port : vents) {
                port.noteFlow();
                if (puff) {
                    BlockPos p = port.getBlockPos();
                    ((ServerLevel) level).sendParticles(ModParticles.STEAM_PLUME.get(),
                            p.getX() + 0.5D, p.getY() + 1.05D, p.getZ() + 0.5D, 3, 0.25D, 0.1D, 0.25D, 0.02D);
                    level.playSound(null, p, ModSounds.STEAM_VENT.get(), SoundSource.BLOCKS, 0.6F, 1.0F);
                }
            }
        }
    }

    /** Overspeed failure: trips, then applies the configured failure action. True if the helm is gone. */
    private boolean onOverspeed(ServerLevel level, BlockPos pos) {
        // The trip comes first, so every failure action leaves the helm tripped.
        trip();
        // Shedding and blasting need the overload flag and are off for gallery exhibits.
        TurbineConfig.FailureMode action = NeroPowerConfig.overloadEnabled() && !isGalleryExhibit()
                ? TurbineConfig.failureAction() : TurbineConfig.FailureMode.TRIP;
        switch (action) {
            case TRIP -> {
                return false;
            }
            case SHED_VANES -> {
                // Every recorded spindle is shed, and the rescan that follows sees the changed
                // vanes.
                for (BlockPos spindle : spindles) {
                    TurbineSpindleBlock.shed(level, spindle, level.getBlockState(spindle));
                }
                recheckDue = true;
                return false;
            }
            case BLAST -> {
                new Explode(3).apply(level, pos, failureContext());
                // The explosion may destroy the helm; it is gone when a different block entity, or
                // none, now sits at pos.
                return level.getBlockEntity(pos) != this;
            }
        }
        return false;
    }

    /**
     * Repeated trips do nothing, so setChanged fires only when the flag actually changes.
     */
    private void trip() {
        if (!tripped) {
            tripped = true;
            setChanged();
        }
    }

    /** Clears a trip once the rotor has slowed enough to allow a reset. */
    public boolean requestReset() {
        // A trip clears only when TurbineMath.canReset accepts the current rpm; otherwise the call
        // returns false and nothing changes.
        if (tripped && TurbineMath.canReset(rpm)) {
            tripped = false;
            setChanged();
            return true;
        }
        return false;
    }

    /**
     * A signal that stays on resets at most once; it must go low and high again to retry.
     */
    public void onRedstone(boolean powered) {
        // Reset only on a rising edge, not every tick while powered.
        if (powered && !lastRedstone) requestReset();
        lastRedstone = powered;
    }

    /**
     * Causes are checked in priority order, so an unformed turbine never reports no steam. For
     * example, formed and runnable, not tripped, with steam at 0, gives NO_STEAM and STARVED. When
     * generating normally, no status is reported. A positive potential with nothing extracted
     * means the energy buffer had no room.
     */
    private void updateReadout(
            long steam, TurbineMath.Rotor rotor, TurbineMath.Plan plan, long output, FailureStage stage) {
        int cause;
        MachineStatus status = null;
        if (!formed()) {
            cause = STALL_NOT_FORMED;
            status = MachineStatus.UNFORMED;
        } else if (!rotor.runnable()) {
            cause = STALL_NO_WORKING_SLICE;
            status = MachineStatus.UNFORMED;
        } else if (tripped) {
            // A tripped rotor reports no stall cause; its state shows through EXTRA_TRIPPED and
            // the TRIP readout.
            cause = STALL_NONE; // the trip shows from EXTRA_TRIPPED
            status = MachineStatus.THROTTLED;
        } else if (steam <= 0) {
            cause = STALL_NO_STEAM;
            status = MachineStatus.STARVED;
        } else if (plan.steamPassed() <= 0) {
            cause = STALL_EXHAUST_BLOCKED;
            status = MachineStatus.BLOCKED;
        } else if (plan.potential() > 0 && plan.extracted() <= 0) {
            cause = STALL_BUFFER_FULL;
            status = MachineStatus.BLOCKED;
        } else {
            cause = STALL_NONE;
        }
        if (status != null) reportStatus(status);
        stallCause = cause;

        // Readout codes: 4 tripped, 5 failure, 3 unstable, 1 generating, 2 idle with a cause, 0 idle.
        if (tripped) readout = TurbineReadout.TRIP;
        else if (stage == FailureStage.FAILURE) readout = TurbineReadout.FAIL;
        else if (stage != FailureStage.STABLE) readout = TurbineReadout.HOT;
        else if (output > 0) readout = TurbineReadout.WORK;
        else if (cause != STALL_NONE) readout = TurbineReadout.STALL;
        else readout = TurbineReadout.REST;
    }

    // ---- HUD / decoration accessors -----------------------------------------------------------

    /** The 3-bit slice code of body slice {@code i} (slice 0 = the spindle next to the helm). */
    public int sliceCode(int i) {
        // The index must fall inside both MAX_SLICES and the current slice count, length − 2; with
        // length 0 every index gives SLICE_INVALID.
        return i >= 0 && i < MAX_SLICES && i < Math.max(0, length - 2) ? sliceCodes[i] : SLICE_INVALID;
    }

    @Override
    protected FailureContext failureContext() {
        // Failure effects cover the formed bounds from min to max corner; an unformed helm falls
        // back to the superclass context.
        Bounds b = bounds;
        if (b == null) return super.failureContext();
        return new FailureContext(
                new BlockPos(b.minX(), b.minY(), b.minZ()),
                new BlockPos(b.maxX(), b.maxY(), b.maxZ()),
                owner(),
                machineId());
    }

    public int rpm() {
        return rpm;
    }

    public int rpmBucket() {
        // Bucketed rpm is what gets synced, so clients see rpm only to bucket precision.
        return TurbineMath.rpmBucket(rpm);
    }

    public boolean tripped() {
        return tripped;
    }

    @Nullable
    public Bounds formedBounds() {
        return bounds;
    }

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    public long lastOutput() {
        return lastOutput;
    }

    public int length() {
        // Reports 0 unless formed, even if the stored length is nonzero, as it is after loading
        // and before a rescan.
        return formed() ? length : 0;
    }

    public int steamPermille() {
        // For example, 3000 stored of 8000 capacity gives 375; the result stays within 0 to 1000,
        // and zero capacity gives 0.
        if (steamCapacity <= 0) return 0;
        return (int) Math.max(0, Math.min(1000, steamStored * 1000 / steamCapacity));
    }

    /** Forces a trip; true if it was not already tripped. */
    public boolean requestTrip() {
        // Returns true only if this call caused the trip.
        boolean was = tripped;
        trip();
        return !was;
    }

    // ---- Render sync (bucketed rpm) ------------------------------------------------------------

    protected boolean renderSyncDirty() {
        // Compares and updates the snapshots together, so each change is reported once; rpm
        // changes inside one bucket do not count.
        int bucket = rpmBucket();
        boolean dirty = bucket != syncedBucket
                || tripped != syncedTripped
                || readout != syncedReadout
                || stallCause != syncedStall
                || !Objects.equals(bounds, syncedBounds);
        if (dirty) {
            syncedBucket = bucket;
            syncedTripped = tripped;
            syncedReadout = readout;
            syncedStall = stallCause;
            syncedBounds = bounds;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        // Corners go out as NpB0 to NpB5, min x, y, z then max x, y, z, and only when formed.
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
        tag.putInt("NpRpmBucket", rpmBucket());
        tag.putBoolean("NpTripped", tripped);
        Bounds b = bounds;
        tag.putBoolean("NpFormed", b != null);
        if (b != null) {
            int[] corners = {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()};
            for (int i = 0; i < corners.length; i++) tag.putInt("NpB" + i, corners[i]);
        }
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        // Client-side rpm is rebuilt as bucket × RPM_PER_BUCKET, so bucket 3 reads as exactly
        // three buckets' worth of rpm.
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", STALL_NONE);
        rpm = input.getIntOr("NpRpmBucket", 0) * TurbineMath.RPM_PER_BUCKET;
        tripped = input.getBooleanOr("NpTripped", false);
        // Without NpFormed the bounds become null, which also makes formed() false on the client.
        if (input.getBooleanOr("NpFormed", false)) {
            int[] c = new int[6];
            for (int i = 0; i < c.length; i++) c[i] = input.getIntOr("NpB" + i, 0);
            bounds = new Bounds(c[0], c[1], c[2], c[3], c[4], c[5]);
        } else {
            bounds = null;
        }
    }

    // ---- The gauge's data ------------------------------------------------------------------------

    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    /**
     * The rotor is rebuilt on every call, and ranged slots are handled before the switch of single
     * slots.
     */
    protected int extraData(int index) {
        var plan = lastPlan;
        var rotor = rotor();
        FailureThresholds ladder = failure().thresholds();
        int trip = TurbineConfig.tripRpm();

        // The slice codes: 3 bits per slice, five slices per slot.
        if (index >= EXTRA_SLICE_CODES && index < EXTRA_SLICE_CODES + 3) {
            // Slot 32 holds slices 0 to 4, slot 33 holds 5 to 9 and slot 34 holds 10 to 14, each
            // at bits 3i to 3i + 2; codes 7, 1, 0, 0, 0 pack to 7 | 1 << 3 = 15. Five fields use
            // 15 bits, within SHORT_MAX.
            int packed = 0;
            int first = (index - EXTRA_SLICE_CODES) * 5;
            for (int i = 0; i < 5; i++) packed |= (sliceCode(first + i) & 7) << (3 * i);
            return packed;
        }
        if (index >= EXTRA_TIER_FLOW && index < EXTRA_TIER_FLOW + 3) {
            VaneTier tier = VaneTier.values()[index - EXTRA_TIER_FLOW + 1];
            return clampShort(TurbineConfig.vaneFlow(tier));
        }
        if (index >= EXTRA_TIER_EFF && index < EXTRA_TIER_EFF + 3) {
            VaneTier tier = VaneTier.values()[index - EXTRA_TIER_EFF + 1];
            return clampShort(TurbineConfig.vaneEfficiency(tier));
        }
        if (index >= EXTRA_TIER_CEILING && index < EXTRA_TIER_CEILING + 3) {
            WindingTier tier = WindingTier.values()[index - EXTRA_TIER_CEILING + 1];
            return clampShort(TurbineConfig.statorCeiling(tier));
        }
        return switch (index) {
            case EXTRA_RPM -> clampShort(rpm);
            case EXTRA_TRIP_RPM -> clampShort(trip);
            // The ladder's warning and unstable thresholds, in permille, are turned into rpm marks
            // for the gauge.
            case EXTRA_WARN_RPM -> clampShort(stressToRpm(ladder.warningPermille(), trip));
            case EXTRA_UNSTABLE_RPM -> clampShort(stressToRpm(ladder.unstablePermille(), trip));
            case EXTRA_TRIPPED -> tripped ? 1 : 0;
            case EXTRA_FAILURE_STAGE -> failureStage().code();
            case EXTRA_FAILURE_ACTION -> (NeroPowerConfig.overloadEnabled() && !isGalleryExhibit()
                    ? TurbineConfig.failureAction() : TurbineConfig.FailureMode.TRIP).ordinal();
            // Long values are split into two int slots with GaugeTail, high part first.
            case EXTRA_STEAM_P -> hi(steamStored);
            case EXTRA_STEAM_P + 1 -> lo(steamStored);
            case EXTRA_STEAM_CAPACITY_P -> hi(steamCapacity);
            case EXTRA_STEAM_CAPACITY_P + 1 -> lo(steamCapacity);
            case EXTRA_EXHAUST_P -> hi(exhaustStored);
            case EXTRA_EXHAUST_P + 1 -> lo(exhaustStored);
            case EXTRA_EXHAUST_CAPACITY_P -> hi(exhaustCapacity);
            case EXTRA_EXHAUST_CAPACITY_P + 1 -> lo(exhaustCapacity);
            case EXTRA_STEAM_USED_P -> hi(plan.steamUsed());
            case EXTRA_STEAM_USED_P + 1 -> lo(plan.steamUsed());
            case EXTRA_FLOW_CAP_P -> hi(rotor.flowCap());
            case EXTRA_FLOW_CAP_P + 1 -> lo(rotor.flowCap());
            case EXTRA_EFFICIENCY -> rotor.effPermille();
            case EXTRA_EXHAUST_FACTOR -> plan.exhaustPermille();
            case EXTRA_VENT_EFFICIENCY -> TurbineConfig.ventEfficiencyPermille();
            case EXTRA_OUTPUT_P -> hi(lastOutput);
            case EXTRA_OUTPUT_P + 1 -> lo(lastOutput);
            case EXTRA_CEILING_P -> hi(rotor.ceiling());
            case EXTRA_CEILING_P + 1 -> lo(rotor.ceiling());
            case EXTRA_WOUND_STATORS -> clampShort(woundStators());
            case EXTRA_GOVERNOR -> governorFitted() ? 1 : 0;
            case EXTRA_PORTS_INLET -> portsInlet;
            case EXTRA_PORTS_EXHAUST -> portsExhaust;
            case EXTRA_PORTS_VENT -> portsVent;
            // The slice count is the body length minus the helm and the far end.
            case EXTRA_SLICE_COUNT -> formed() ? Math.max(0, length - 2) : 0;
            case EXTRA_FORMED -> formed() ? 1 : 0;
            case EXTRA_READOUT -> readout;
            case EXTRA_STALL -> stallCause;
            default -> 0;
        };
    }

    /** Stator blocks with a winding; bare stators don't count. */
    public int woundStators() {
        // Counts ring blocks for every winding tier except NONE, so two fully wound slices give
        // 16.
        int n = 0;
        for (Map.Entry<WindingTier, Integer> entry : windings.entrySet()) {
            if (entry.getKey() != WindingTier.NONE) n += entry.getValue();
        }
        return n;
    }

    /** Stress ‰ → rpm, scaled between 1800 rpm and the trip speed. */
    static int stressToRpm(int permille, int tripRpm) {
        // With a floor of 1800, trip at 3000 and 500‰, the result is 1800 + 500 × 1200 / 1000 =
        // 2400; the long product guards against int overflow.
        int floor = TurbineMath.RATED_RPM;
        return floor + (int) ((long) permille * (tripRpm - floor) / 1000L);
    }

    private static int clampShort(long value) {
        // Negative values become 0 and anything above 32767 is capped.
        return (int) Math.max(0, Math.min(SHORT_MAX, value));
    }

    private static int hi(long value) {
        return GaugeTail.hi2(value);
    }

    private static int lo(long value) {
        return GaugeTail.lo2(value);
    }

    // ---- NBT ------------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Only rpm, trip state and length persist; bounds, ports and slice data are rebuilt by the
        // rescan.
        super.saveAdditional(output);
        output.putInt("Rpm", rpm);
        output.putBoolean("Tripped", tripped);
        output.putInt("Length", length);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A stored rpm is clamped to 0 to MAX_TARGET_RPM, and the rescan flag makes the next tick
        // scan again, since bounds start null after loading.
        rpm = Math.max(0, Math.min(TurbineMath.MAX_TARGET_RPM, input.getIntOr("Rpm", 0)));
        tripped = input.getBooleanOr("Tripped", false);
        length = Math.max(0, input.getIntOr("Length", 0));
        recheckDue = true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        Level level = getLevel();
        // Only the server registered with the index, so only it unregisters.
        if (level != null && !level.isClientSide()) {
            MultiblockIndex.unregister(level.dimension(), worldPosition.asLong());
        }
    }

    // ---- Screen / menu ---------------------------------------------------------------------------

    /** The helm itself never sheds. */
    public boolean shedable() {
        // Returns false for the helm in all cases.
        return false;
    }

    public Component getDisplayName() {
        return Component.translatable("container.neropower.turbine_helm");
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Opening the menu schedules a rescan, so the screen soon reflects the current structure.
        recheckDue = true; // the screen opens against a fresh scan
        return new TurbineHelmMenu(containerId, playerInventory, this, data);
    }
}
