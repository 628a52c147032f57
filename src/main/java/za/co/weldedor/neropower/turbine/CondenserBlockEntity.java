/*
 * Turns exhaust steam into water on the server tick, drawing on three tanks that are resized to
 * the configured capacity on every tick and on load. Each tick combines a cached atmosphere
 * factor, a cached count of adjacent radiators and the cryo held into TurbineMath.condense. It
 * then moves the result from exhaust to water, consumes cryo, and records rate, sink and stall
 * figures. Those figures feed three outputs: render sync (a dirty check plus tag write and read),
 * menu data (each long split over two int slots) and the GUI. Water leaves through side-configured
 * ports on a per-block phase of the transfer interval, and neighbours reach the tanks through
 * FluidRoute or per-face one-way views.
 */
package za.co.weldedor.neropower.turbine;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.ForeignBlocks;
import za.co.weldedor.neropower.registry.ModTags;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.api.PlanetApi;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The condenser. Exhaust steam becomes water; the rate comes from the
 * atmosphere at the block, the adjacent Nerotech radiators and cryo coolant,
 * limited by the exhaust present and the room left in the water tank.
 */
public class CondenserBlockEntity extends NeroPowerMachineBlockEntity {
    /** Menu data indices; a long value takes two slots (hi at the index, lo at the next). */
    public static final int EXTRA_EXHAUST_P = 0; // + 1 (long)
    public static final int EXTRA_EXHAUST_CAPACITY_P = 2; // + 3
    public static final int EXTRA_WATER_P = 4; // + 5
    public static final int EXTRA_WATER_CAPACITY_P = 6; // + 7
    public static final int EXTRA_CRYO_P = 8; // + 9
    public static final int EXTRA_CRYO_CAPACITY_P = 10; // + 11
    public static final int EXTRA_AIR_FACTOR = 12; // atmosphere factor, permille (0 = cannot condense)
    public static final int EXTRA_RADIATORS = 13; // adjacent Nerotech radiators counted
    public static final int EXTRA_RADIATOR_RATE = 14; // mB/t one radiator cools
    public static final int EXTRA_CRYO_USED = 15; // cryo coolant used last tick, mB
    public static final int EXTRA_STEAM_PER_CRYO = 16;
    public static final int EXTRA_RATE_P = 17; // + 18: last-tick condensation, mB/t
    public static final int EXTRA_POSSIBLE_P = 19; // + 20: coolant-side possible, mB/t
    public static final int EXTRA_READOUT = 21; // 0 none, 1 condensing, 2 stalled
    public static final int EXTRA_STALL = 22; // a STALL_* cause
    public static final int EXTRA_SINK = 23; // heat sink from the last condense (3 = none)

    /**
     * tickMachine only ever assigns one of these four codes to stallCause, and the numbering has
     * gaps; readRenderExtras stores whatever int the tag carries.
     */
    public static final int STALL_NONE = 0;
    public static final int STALL_NO_EXHAUST = 3;
    public static final int STALL_NO_SINK = 6;
    public static final int STALL_WATER_FULL = 7;
    /**
     * One past the highest index, EXTRA_SINK (23), and returned as the menu data count.
     */
    public static final int EXTRA_DATA = 24;

    /** Fluid tag for cryo coolant. */
    public static final TagKey<Fluid> CRYO_COOLANT =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("nerotech", "cryo_coolant"));

    /** Ticks between atmosphere re-reads. */
    private static final int ATMOSPHERE_REFRESH_TICKS = 200;

    private final TurbineTank exhaust;
    private final TurbineTank water;
    private final TurbineTank cryo;
    /** The whole rack-facing view: exhaust + cryo in, water out, one route. */
    private final FluidRoute route;

    /**
     * Starts at the full 1000 permille until the first atmosphere read replaces it.
     */
    private int airFactor = 1000;
    /**
     * Long.MIN_VALUE marks "never read", so the first airFactor call always queries the
     * atmosphere.
     */
    private long atmosphereReadAt = Long.MIN_VALUE;
    /** Cached adjacent-radiator count; cleared when thermal links are invalidated. */
    private int radiators = -1;
    private long lastCondensed;
    private long lastCryoUsed;
    /**
     * A coolant-side upper bound only: it ignores how much exhaust is present and how much room is
     * left for water.
     */
    private long possible;
    private int sink = 0;
    private int rateBucket;
    private int stallCause;
    private int readout;

    /**
     * Passed with the interval to PortTransfer.phase to pick this block's transfer tick. An
     * identity hash is not saved, so the phase can change after a reload.
     */
    private final int phaseSeed = System.identityHashCode(this);
    /**
     * The -1 values make the first renderSyncDirty call differ from any non-negative render value
     * and report dirty.
     */
    private int syncedRate = -1;
    private int syncedSink = -1;
    private int syncedReadout = -1;
    private int syncedStall = -1;

    public CondenserBlockEntity(BlockPos pos, BlockState state) {
        super(TurbineContent.CONDENSER_TYPE.get(), pos, state, 0);
        long capacity = TurbineConfig.condenserTankMb();
        // The setChanged callback on each tank marks the block entity for saving when its contents
        // change.
        exhaust = new TurbineTank(
                capacity,
                TurbineTank.tagged(ModTags.EXHAUST_STEAM),
                this::setChanged);
        water = new TurbineTank(capacity, fluid -> fluid == Fluids.WATER, this::setChanged);
        cryo = new TurbineTank(capacity, TurbineTank.tagged(CRYO_COOLANT), this::setChanged);
        // FluidRoute fills the first input whose filter accepts, so exhaust is tried before cryo.
        // A fluid matching both tags always lands in exhaust. Drains come only from water.
        route = new FluidRoute(List.of(exhaust, cryo), water);
        // Storage preset with fluid auto-eject on.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.FLUID)
                .defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.FLUID, true)
                .build());
        // A supplier, so the side config always reaches this same route object.
        sideConfig().withFluid(() -> route);
    }

    // ---- fluid topology -------------------------------------------------

    /** The side-config view of a face, or the whole route when there is no side config. */
    @Override
    @Nullable
    public NeroFluidStorage fluidStorage(@Nullable Direction side) {
        SideConfigComponent config = sideConfig();
        // Without a side config every face sees the whole route: exhaust and cryo can be inserted,
        // and water can be extracted.
        return config == null ? route : config.fluidView(side);
    }

    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        return List.of(
                oneWay(exhaust, side, true), oneWay(cryo, side, true), oneWay(water, side, false));
    }

    /** Single-direction view: the face gate governs insertion XOR extraction. */
    private GatedFluidView oneWay(TurbineTank tank, @Nullable Direction side, boolean in) {
        GatedFluidView face = gatedView(tank, Channel.FLUID, side);
        // An input view (exhaust, cryo) can only be inserted into, and only when the face allows
        // insertion. The water view can only be extracted from, and only when the face allows
        // extraction.
        return new GatedFluidView(
                tank, () -> in && face.insertable(), () -> !in && face.extractable());
    }

    @Override
    public void invalidateThermalLinks() {
        super.invalidateThermalLinks();
        // Resetting to -1 makes the next tick's radiators call count the neighbours again.
        radiators = -1;
    }

    // ---- the tick (server) ----------------------------------------------

    /** Adjacent Nerotech radiators, counted once and cached. */
    private int radiators(Level level, BlockPos pos) {
        // Counts the six neighbours, giving 0 to 6. A result of 0 is cached too, so a radiator
        // placed later is only seen after invalidateThermalLinks.
        if (radiators < 0) {
            int n = 0;
            for (Direction d : Direction.values()) {
                if (ForeignBlocks.is(level.getBlockState(pos.relative(d)), ForeignBlocks.NEROTECH_RADIATOR)) {
                    n++;
                }
            }
            radiators = n;
        }
        return radiators;
    }

    /** The atmosphere factor at the block, cached and re-read every
     * ATMOSPHERE_REFRESH_TICKS or when game time goes backwards. */
    private int airFactor(Level level, BlockPos pos) {
        long now = level.getGameTime();
        // Example with a refresh period of 200: after a read at 1000, ticks up to 1199 reuse the
        // cache and 1200 re-reads. A time of 900 is below the last read, so it re-reads at once.
        if (atmosphereReadAt == Long.MIN_VALUE || now - atmosphereReadAt >= ATMOSPHERE_REFRESH_TICKS || now < atmosphereReadAt) {
            atmosphereReadAt = now;
            Atmosphere air = PlanetApi.atmosphereAt(level, pos);
            // A missing or non-condensable atmosphere gives factor 0. Otherwise the factor is
            // looked up by the atmosphere's name in the configured factor table.
            airFactor = air != null && air.condensable()
                    ? TurbineMath.atmosphereFactor(TurbineConfig.condenserAtmosphereFactors(), air.name())
                    : 0;
        }
        return airFactor;
    }

    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Resizing every tick lets a changed config capacity take effect without reloading the
        // block.
        long capacity = TurbineConfig.condenserTankMb();
        exhaust.resize(capacity);
        water.resize(capacity);
        cryo.resize(capacity);

        long air = TurbineMath.airRate(TurbineConfig.condenserMbPerTick(), airFactor(level, pos));
        // The cast to long comes before the multiply, so radiator count times per-radiator rate is
        // computed in long arithmetic.
        long rad = (long) radiators(level, pos) * TurbineConfig.condenserRadiatorMbPerTick();
        TurbineMath.Condense result = TurbineMath.condense(
                exhaust.getAmount(),
                water.room(),
                air,
                rad,
                cryo.getAmount(),
                TurbineConfig.condenserSteamPerCryoMb());

        // Commit the draw: exhaust in → water out, cryo consumed alongside.
        long done = result.condensed();
        if (done > 0L) {
            // The exhaust drain may return less than requested. Only the drained amount is filled
            // as water, and done is replaced with it so the recorded rate matches what actually
            // moved.
            long drained = exhaust.drain(done, false);
            water.fill(Fluids.WATER, drained, false);
            if (result.cryoUsed() > 0L) {
                cryo.drain(result.cryoUsed(), false);
            }
            done = drained;
        }
        lastCondensed = done;
        // Cryo use is reported only on a tick that condensed something.
        lastCryoUsed = done > 0L ? result.cryoUsed() : 0L;
        // Example: air 100, two radiators at 50 each, and 10 mB of cryo at 20 steam per mB give
        // 100 + 100 + 200 = 400 mB/t possible.
        possible = air + rad + cryo.getAmount() * TurbineConfig.condenserSteamPerCryoMb();
        sink = result.sink();
        rateBucket = TurbineMath.rateBucket(done, TurbineConfig.condenserMbPerTick());

        int cause = STALL_NONE;
        // The checks run in priority order: missing exhaust, then no heat sink, then a full water
        // tank. If done is 0 and none of them holds, the cause stays NONE and no status is
        // reported.
        if (done <= 0L) {
            if (exhaust.getAmount() <= 0L) {
                cause = STALL_NO_EXHAUST;
                reportStatus(MachineStatus.STARVED);
            } else if (result.sink() == TurbineMath.SINK_NONE) {
                cause = STALL_NO_SINK;
                reportStatus(MachineStatus.BLOCKED, "status.neropower.condenser.no_heat_sink");
            } else if (water.room() <= 0L) {
                cause = STALL_WATER_FULL;
                reportStatus(MachineStatus.BLOCKED);
            }
        }
        stallCause = cause;
        // Readout 1 means condensing, 2 means stalled with a known cause, and 0 means idle with no
        // stall cause.
        readout = done > 0L ? 1 : cause != STALL_NONE ? 2 : 0;
        setActive(done > 0L);
    }

    protected void exchangeMedia(Level level, BlockPos pos) {
        // Runs only on the server and only while there is water to push.
        if (!level.isClientSide() && water.getAmount() > 0L) {
            int interval = TurbineConfig.portTransferInterval();
            if (PortTransfer.due(level.getGameTime(), PortTransfer.phase(phaseSeed, interval), interval)) {
                // guarded is false, so the neighbour is not probed for water acceptance before
                // pushing.
                PortExchange.push(level, pos, sideConfig(), water, false, interval);
            }
            return;
        }
    }

    // ---- accessors --------------------------------------------------------

    public int rateBucket() {
        return rateBucket;
    }

    public int sink() {
        return sink;
    }

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    public TurbineTank exhaustTank() {
        return exhaust;
    }

    public TurbineTank waterTank() {
        return water;
    }

    public TurbineTank cryoTank() {
        return cryo;
    }

    protected boolean renderSyncDirty() {
        // Checking also records the current values, so the call consumes the dirtiness. A second
        // call returns false until one of the four fields changes again.
        boolean dirty =
                rateBucket != syncedRate || sink != syncedSink || readout != syncedReadout || stallCause != syncedStall;
        if (dirty) {
            syncedRate = rateBucket;
            syncedSink = sink;
            syncedReadout = readout;
            syncedStall = stallCause;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        // These keys must match the ones read back in readRenderExtras.
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
        tag.putInt("NpRate", rateBucket);
        tag.putInt("NpSink", sink);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", STALL_NONE);
        rateBucket = input.getIntOr("NpRate", 0);
        sink = input.getIntOr("NpSink", 0);
    }

    // ---- menu data ------------------------------------------------------

    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    protected int extraData(int index) {
        // Both slots of a pair map to the same long. The hi/lo checks below decide which half each
        // slot returns.
        long value = switch (index) {
            case EXTRA_EXHAUST_P, EXTRA_EXHAUST_P + 1 -> exhaust.getAmount();
            case EXTRA_EXHAUST_CAPACITY_P, EXTRA_EXHAUST_CAPACITY_P + 1 -> exhaust.getCapacity();
            case EXTRA_WATER_P, EXTRA_WATER_P + 1 -> water.getAmount();
            case EXTRA_WATER_CAPACITY_P, EXTRA_WATER_CAPACITY_P + 1 -> water.getCapacity();
            case EXTRA_CRYO_P, EXTRA_CRYO_P + 1 -> cryo.getAmount();
            case EXTRA_CRYO_CAPACITY_P, EXTRA_CRYO_CAPACITY_P + 1 -> cryo.getCapacity();
            case EXTRA_AIR_FACTOR -> airFactor;
            // Before the first count the cache holds -1, which the menu shows as 0.
            case EXTRA_RADIATORS -> Math.max(0, radiators);
            case EXTRA_RADIATOR_RATE -> TurbineConfig.condenserRadiatorMbPerTick();
            case EXTRA_CRYO_USED -> lastCryoUsed;
            case EXTRA_STEAM_PER_CRYO -> TurbineConfig.condenserSteamPerCryoMb();
            case EXTRA_RATE_P, EXTRA_RATE_P + 1 -> lastCondensed;
            case EXTRA_POSSIBLE_P, EXTRA_POSSIBLE_P + 1 -> possible;
            case EXTRA_READOUT -> readout;
            case EXTRA_STALL -> stallCause;
            case EXTRA_SINK -> sink;
            default -> 0L;
        };
        boolean pairHi = index == EXTRA_EXHAUST_P || index == EXTRA_EXHAUST_CAPACITY_P || index == EXTRA_WATER_P
                || index == EXTRA_WATER_CAPACITY_P || index == EXTRA_CRYO_P || index == EXTRA_CRYO_CAPACITY_P
                || index == EXTRA_RATE_P || index == EXTRA_POSSIBLE_P;
        boolean pairLo = index == EXTRA_EXHAUST_P + 1 || index == EXTRA_EXHAUST_CAPACITY_P + 1
                || index == EXTRA_WATER_P + 1 || index == EXTRA_WATER_CAPACITY_P + 1 || index == EXTRA_CRYO_P + 1
                || index == EXTRA_CRYO_CAPACITY_P + 1 || index == EXTRA_RATE_P + 1 || index == EXTRA_POSSIBLE_P + 1;
        // Example: index 17 returns the hi2 part of lastCondensed and index 18 returns its lo2
        // part.
        if (pairHi) {
            return GaugeTail.hi2(value);
        }
        if (pairLo) {
            return GaugeTail.lo2(value);
        }
        // Single slots carry a clamped short.
        return (int) Math.max(0L, Math.min(32767L, value));
    }

    // ---- persistence ------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The tag names are shared with loadAdditional and must stay in step with it.
        exhaust.save(output, "Exhaust");
        water.save(output, "Water");
        cryo.save(output, "Cryo");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The tanks are resized before loading, so they carry the current configured capacity when
        // the saved amounts are read back.
        long capacity = TurbineConfig.condenserTankMb();
        exhaust.resize(capacity);
        water.resize(capacity);
        cryo.resize(capacity);
        exhaust.load(input, "Exhaust");
        water.load(input, "Water");
        cryo.load(input, "Cryo");
    }

    // ---- menu factory ---------------------------------------------------

    public Component getDisplayName() {
        return Component.translatable("container.neropower.condenser");
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CondenserMenu(containerId, playerInventory, this, this.data);
    }
}
