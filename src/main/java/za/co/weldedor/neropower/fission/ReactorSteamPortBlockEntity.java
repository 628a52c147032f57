package za.co.weldedor.neropower.fission;

import java.util.ArrayList;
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
import za.co.weldedor.neropower.fluid.NeroPowerFluids;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.registry.ModTags;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.turbine.PoolRoute;
import za.co.weldedor.neropower.turbine.PooledFluidStorage;
import za.co.weldedor.neropower.turbine.PortExchange;
import za.co.weldedor.neropower.turbine.PortTransfer;
import za.co.weldedor.neropower.turbine.TurbineConfig;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The fluid half of the Reactor Ports: takes in coolant for the core and holds
 * the steam the core raises.
 *
 * <p>Two tanks sit behind it — a coolant tank (water or cryo-coolant) and a
 * steam tank. Each is a {@link ReactorPortTank}, so the ports linked to one
 * core ({@link FissionCoreBlockEntity#linkedPorts()}) pool their tanks and the
 * row draws and fills as one body of fluid.
 *
 * <p>{@link #renderReadout} tells what the status plate shows and
 * {@link #renderStallCause} why the port is stalled.
 */
public class ReactorSteamPortBlockEntity extends NeroPowerMachineBlockEntity {

    /** Fluids that count as cryo-coolant: anything carrying {@code #nerotech:cryo_coolant}. */
    public static final TagKey<Fluid> CRYO_COOLANT =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("nerotech", "cryo_coolant"));

    /** What the status plate shows. */
    public static final int READOUT_REST = 0;
    public static final int READOUT_WORK = 1;
    public static final int READOUT_STALL = 2;

    /** Why the port is stalled. */
    public static final int STALL_NONE = 0;
    public static final int STALL_NO_COOLANT = 1;
    public static final int STALL_STEAM_FULL = 2;
    /** No core has linked this port recently. */
    public static final int STALL_NO_REACTOR = 3;

    /** Render-sync keys. */
    public static final String KEY_READOUT = "NpReadout";
    public static final String KEY_STALL = "NpStall";

    /** Ticks a port counts as linked, or as flowing, after the last event. */
    private static final int MEMORY_TICKS = 20;

    /** Coolant in. */
    private final ReactorPortTank coolant;
    /** Steam out, drained by whatever the port faces. */
    private final ReactorPortTank steam;

    /** One logical tank per linked row, so I/O and neighbour exchange see the row whole. */
    private final PooledFluidStorage coolantPool = new PooledFluidStorage(this::coolantSlots);
    private final PooledFluidStorage steamPool = new PooledFluidStorage(this::steamSlots);
    /** The row as a single steam-out / coolant-in storage, for exposed-face access. */
    private final NeroFluidStorage route = new PoolRoute(List.of(coolantPool), steamPool);

    /** The Fission Core that last linked this port, if any. */
    @Nullable private FissionCoreBlockEntity core;
    /** Spreads the neighbour-exchange cycles of different ports apart. */
    private final int phaseSeed = System.identityHashCode(this);
    /** Ticks since the core last confirmed it could see us. */
    private int sinceLink = MEMORY_TICKS;
    /** Ticks since this port last took in steam — the work half of the readout. */
    private int sinceFlow = MEMORY_TICKS;
    /** What the status plate shows (READOUT_*). */
    private int readout;
    /** Why it is stalled, when {@link #readout} says so — {@link #STALL_NONE} otherwise. */
    private int stallCause;
    /** The last values sent to the client. */
    private int syncedReadout = -1;
    private int syncedStall = -1;

    public ReactorSteamPortBlockEntity(BlockPos pos, BlockState state) {
        super(FissionContent.REACTOR_STEAM_PORT_TYPE.get(), pos, state, 0);
        long capacity = FissionConfig.steamPortTankMb();
        coolant = new ReactorPortTank(capacity, ReactorSteamPortBlockEntity::isCoolant, this::setChanged);
        steam = new ReactorPortTank(capacity, ReactorPortTank.tagged(ModTags.C_STEAM), this::setChanged);

        setupSideConfig(SideConfig.builder()
                .channel(Channel.FLUID)
                // Both directions by default, with automatic input and output.
                .defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.FLUID, true)
                .autoInput(Channel.FLUID, true)
                .build());
        // Faces expose the route: coolant goes in and steam comes out.
        sideConfig().withFluid(() -> route);
    }

    /** Whether a fluid counts as coolant: plain water, or any recognised cryo-coolant. */
    public static boolean isCoolant(Fluid fluid) {
        return fluid == Fluids.WATER
                || (fluid != Fluids.EMPTY && fluid.defaultFluidState().is(CRYO_COOLANT));
    }

    /** Called by the core's query on every port it finds. */
    public void link() {
        this.sinceLink = 0;
    }

    /** As {@link #link()}, also remembering the core, so this port pools with that core's row. */
    public void link(FissionCoreBlockEntity core) {
        this.sinceLink = 0;
        this.core = core;
    }

    /** The linked row, or just this port. */
    private List<ReactorSteamPortBlockEntity> members() {
        FissionCoreBlockEntity core = this.core;
        if (core == null || core.isRemoved() || sinceLink >= MEMORY_TICKS) {
            return List.of(this);
        }
        // Pool with the core's row only while it still lists this port.
        List<ReactorSteamPortBlockEntity> row = core.linkedPorts();
        return row.contains(this) ? row : List.of(this);
    }

    private List<ReactorPortTank> coolantSlots() {
        List<ReactorSteamPortBlockEntity> row = members();
        var slots = new ArrayList<ReactorPortTank>(row.size());
        for (ReactorSteamPortBlockEntity port : row) slots.add(port.coolant);
        return slots;
    }

    private List<ReactorPortTank> steamSlots() {
        List<ReactorSteamPortBlockEntity> row = members();
        var slots = new ArrayList<ReactorPortTank>(row.size());
        for (ReactorSteamPortBlockEntity port : row) slots.add(port.steam);
        return slots;
    }

    public PooledFluidStorage coolantPool() {
        return coolantPool;
    }

    public PooledFluidStorage steamPool() {
        return steamPool;
    }

    // --- The reactor's hand -----------------------------------------------

    /** Plain water on hand. */
    public long waterAvailable() {
        return coolant.getFluid() == Fluids.WATER ? coolant.getAmount() : 0L;
    }

    /** Cryo-coolant on hand: any coolant other than water. */
    public long cryoAvailable() {
        Fluid fluid = coolant.getFluid();
        return fluid != Fluids.WATER && fluid != Fluids.EMPTY ? coolant.getAmount() : 0L;
    }

    public long drawCoolant(long milliBuckets) {
        return milliBuckets <= 0 ? 0L : coolantPool.drain(milliBuckets, false);
    }

    /** Room left for steam; none while the tank holds some other fluid. */
    public long steamRoom() {
        if (!steam.slotEmpty() && steam.getFluid() != steamFluid()) return 0L;
        return steam.room();
    }

    public long addSteam(long milliBuckets) {
        if (milliBuckets <= 0) return 0L;
        long filled = steam.fill(steamFluid(), milliBuckets, false);
        if (filled > 0L) this.sinceFlow = 0;
        return filled;
    }

    private static Fluid steamFluid() {
        return NeroPowerFluids.STEAM.get();
    }

    public long coolantAmount() {
        return coolant.getAmount();
    }

    public long coolantCapacity() {
        return coolant.getCapacity();
    }

    public long steamAmount() {
        return steam.getAmount();
    }

    public long steamCapacity() {
        return steam.getCapacity();
    }

    // --- Fluid IO ---------------------------------------------------------

    @Override
    @Nullable
    public NeroFluidStorage fluidStorage(@Nullable Direction side) {
        SideConfigComponent config = sideConfig();
        return config == null ? route : config.fluidView(side);
    }

    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        GatedFluidView face = gatedView(route, Channel.FLUID, side);
        return List.of(new GatedFluidView(coolantPool, face::insertable, () -> false),
                new GatedFluidView(steamPool, () -> false, face::extractable));
    }

    protected void exchangeMedia(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        int interval = TurbineConfig.portTransferInterval();
        if (!PortTransfer.due(level.getGameTime(), PortTransfer.phase(phaseSeed, interval), interval)) return;
        SideConfigComponent config = sideConfig();
        if (steamPool.getAmount() > 0)
            PortExchange.push(level, pos, config, steamPool, true, interval);
        PortExchange.pull(level, pos, config, coolantPool, ReactorSteamPortBlockEntity::isCoolant, interval);
    }

    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Follow the configured tank size.
        long capacity = FissionConfig.steamPortTankMb();
        coolant.resize(capacity);
        steam.resize(capacity);

        if (sinceLink < MEMORY_TICKS) sinceLink++;
        if (sinceFlow < MEMORY_TICKS) sinceFlow++;
        boolean linked = sinceLink < MEMORY_TICKS;
        boolean flowing = sinceFlow < MEMORY_TICKS;

        // "No reactor" is checked first: an unlinked row has nothing asking for
        // coolant and nowhere to send steam.
        int cause;
        if (!linked) cause = STALL_NO_REACTOR;
        else if (steamPool.roomFor(steamFluid()) <= 0) cause = STALL_STEAM_FULL;
        else if (coolantPool.getAmount() <= 0) cause = STALL_NO_COOLANT;
        else cause = STALL_NONE;

        // Flow wins over a stall; a stall shows only while the row is linked.
        this.stallCause = cause;
        this.readout = flowing ? READOUT_WORK
                : (linked && cause != STALL_NONE) ? READOUT_STALL : READOUT_REST;

        NeroPowerMachineBlock.applyStatus(level, pos,
                flowing ? NeroPowerMachineBlock.VisualStatus.WORKING
                        : !linked ? NeroPowerMachineBlock.VisualStatus.IDLE
                        : cause == STALL_STEAM_FULL ? NeroPowerMachineBlock.VisualStatus.TRIPPED
                        : cause != STALL_NONE ? NeroPowerMachineBlock.VisualStatus.STARVED
                        : NeroPowerMachineBlock.VisualStatus.IDLE);
        setActive(flowing);
        // Name the refusal: coolant ran out, or the steam tank is full.
        if (linked && cause == STALL_NO_COOLANT) reportStatus(MachineStatus.STARVED);
        else if (linked && cause == STALL_STEAM_FULL) reportStatus(MachineStatus.BLOCKED);
    }

    // --- Seen from the panel ----------------------------------------------

    /** Current readout (READOUT_*). */
    public int renderReadout() {
        return readout;
    }

    /** Why, when {@link #renderReadout()} is {@link #READOUT_STALL} (STALL_*). */
    public int renderStallCause() {
        return stallCause;
    }

    protected boolean renderSyncDirty() {
        if (readout == syncedReadout && stallCause == syncedStall) return false;
        syncedReadout = readout;
        syncedStall = stallCause;
        return true;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt(KEY_READOUT, readout);
        tag.putInt(KEY_STALL, stallCause);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr(KEY_READOUT, READOUT_REST);
        stallCause = input.getIntOr(KEY_STALL, STALL_NONE);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        coolant.save(output, "Coolant");
        steam.save(output, "Steam");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Set the capacity before the contents.
        long capacity = FissionConfig.steamPortTankMb();
        coolant.resize(capacity);
        steam.resize(capacity);
        coolant.load(input, "Coolant");
        steam.load(input, "Steam");
    }

    // --- No screen --------------------------------------------------------

    public Component getDisplayName() {
        return Component.translatable("block.neropower.reactor_steam_port");
    }

    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return null;
    }
}
