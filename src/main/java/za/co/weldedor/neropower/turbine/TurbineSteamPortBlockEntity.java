package za.co.weldedor.neropower.turbine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.registry.ModTags;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * A turbine side port holding its own steam and exhaust tanks. Its fluid faces are
 * routed by side config to the pool matching its mode; while linked to a helm, the
 * pools span the tanks of every port the helm reports for that mode.
 *
 * <p>The port reports a stall when its inlet pool is empty or its exhaust pool is full,
 * and its readout shows whether media is flowing or why not.
 */
public class TurbineSteamPortBlockEntity extends NeroPowerMachineBlockEntity {

    public static final int STALL_NONE = 0;
    public static final int STALL_STARVED = 3;
    public static final int STALL_EXHAUST_FULL = 5;

    /** Game ticks without a transfer still read as flowing. */
    private static final int FLOW_MEMORY_TICKS = 20;
    /** Game ticks a port stays bound to its helm after the last link. */
    private static final int LINK_MEMORY_TICKS = 20;

    private final TurbineTank steam;
    private final TurbineTank exhaust;

    /** Pooled views over the tanks of this port's mode members. */
    private final PooledFluidStorage steamPool = new PooledFluidStorage(this::steamSlots);
    private final PooledFluidStorage exhaustPool = new PooledFluidStorage(this::exhaustSlots);

    private final PoolRoute inletRoute;
    private final PoolRoute exhaustRoute;
    private final PoolRoute ventRoute;

    /** The helm this port was last linked to, while the link is fresh. */
    private @Nullable TurbineHelmBlockEntity helm;
    private int sinceLink = LINK_MEMORY_TICKS;
    /** Stable per-port phase offset so transfers of different ports do not sync. */
    private final int phaseSeed = System.identityHashCode(this);
    /** Game ticks since this port's pool moved, for the readout. */
    private int sinceFlow = FLOW_MEMORY_TICKS;
    /** Readout: 0 offline, 1 running, 2 stalled. */
    private int readout;
    private int stallCause;
    private int syncedReadout = -1;
    private int syncedStall = -1;

    public TurbineSteamPortBlockEntity(BlockPos pos, BlockState blockState) {
        // No energy buffer: the port only moves media.
        super(TurbineContent.TURBINE_STEAM_PORT_TYPE.get(), pos, blockState, 0);
        long cap = TurbineConfig.portTankMb();
        steam = new TurbineTank(cap, TurbineTank.tagged(ModTags.C_STEAM),
                this::setChanged);
        exhaust = new TurbineTank(cap, TurbineTank.tagged(ModTags.EXHAUST_STEAM),
                this::setChanged);

        inletRoute = new PoolRoute(List.of(steamPool), null);
        exhaustRoute = new PoolRoute(List.of(), exhaustPool);
        ventRoute = new PoolRoute(List.of(), null);

        setupSideConfig(SideConfig.builder()
                .channel(Channel.FLUID)
                .defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.FLUID, true)
                .build());
        sideConfig().withFluid(this::route);
    }

    /** The port's current mode, read from its block state. */
    public PortMode mode() {
        return TurbineSteamPortBlock.mode(getBlockState());
    }

    /** The fluid route for the current mode; vent has no pools. */
    private NeroFluidStorage route() {
        return switch (mode()) {
            case INLET -> inletRoute;
            case EXHAUST -> exhaustRoute;
            case VENT -> ventRoute;
        };
    }

    /** This port's own steam tank. */
    public TurbineTank steamTank() {
        return steam;
    }

    /** This port's own exhaust tank. */
    public TurbineTank exhaustTank() {
        return exhaust;
    }

    /** Record that this port's pool exchanged media. */
    public void noteFlow() {
        sinceFlow = 0;
    }

    /** Remember which helm this port is part of. */
    public void link(TurbineHelmBlockEntity helm) {
        this.helm = helm;
        this.sinceLink = 0;
    }

    /** This mode's membership: the helm's linked ports while the link is fresh, else self. */
    private List<TurbineSteamPortBlockEntity> members(PortMode mode) {
        TurbineHelmBlockEntity h = helm;
        if (h == null || h.isRemoved() || sinceLink >= LINK_MEMORY_TICKS)
            return List.of(this);
        List<TurbineSteamPortBlockEntity> ports = h.linkedPorts(mode);
        return ports.contains(this) ? ports : List.of(this);
    }

    private List<TurbineTank> steamSlots() {
        List<TurbineSteamPortBlockEntity> members = members(PortMode.INLET);
        List<TurbineTank> out = new ArrayList<>(members.size());
        for (TurbineSteamPortBlockEntity port : members)
            out.add(port.steam);
        return out;
    }

    private List<TurbineTank> exhaustSlots() {
        List<TurbineSteamPortBlockEntity> members = members(PortMode.EXHAUST);
        List<TurbineTank> out = new ArrayList<>(members.size());
        for (TurbineSteamPortBlockEntity port : members)
            out.add(port.exhaust);
        return out;
    }

    /** The pooled inlet storage. */
    public PooledFluidStorage steamPool() {
        return steamPool;
    }

    /** The pooled exhaust storage. */
    public PooledFluidStorage exhaustPool() {
        return exhaustPool;
    }

    @Override
    public @Nullable NeroFluidStorage fluidStorage(@Nullable Direction side) {
        SideConfigComponent cfg = sideConfig();
        return cfg == null ? route() : cfg.fluidView(side);
    }

    /** The port's standard fluid faces: the mode's pool in its one direction, none for vent. */
    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        return switch (mode()) {
            case INLET -> List.of(oneWay(steamPool, side, true));
            case EXHAUST -> List.of(oneWay(exhaustPool, side, false));
            case VENT -> List.of();
        };
    }

    /** Wraps a pool so the face only inserts ({@code in}) or only extracts, as the side config allows. */
    private GatedFluidView oneWay(NeroFluidStorage tank, @Nullable Direction side, boolean in) {
        GatedFluidView face = gatedView(tank, Channel.FLUID, side);
        return new GatedFluidView(tank, () -> in && face.insertable(), () -> !in && face.extractable());
    }

    /** Exhaust ports periodically push their pool out through the configured faces. */
    @Override
    protected void exchangeMedia(Level level, BlockPos pos) {
        if (level.isClientSide() || mode() != PortMode.EXHAUST)
            return;
        int iv = TurbineConfig.portTransferInterval();
        if (!PortTransfer.due(level.getGameTime(), PortTransfer.phase(phaseSeed, iv), iv))
            return;
        if (exhaustPool.getAmount() > 0)
            PortExchange.push(level, pos, sideConfig(), exhaustPool, true, iv);
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        long cap = TurbineConfig.portTankMb();
        steam.resize(cap);
        exhaust.resize(cap);
        if (sinceFlow < FLOW_MEMORY_TICKS)
            sinceFlow++;
        if (sinceLink < LINK_MEMORY_TICKS)
            sinceLink++;
        else
            helm = null; // The link expired.

        boolean flowing = sinceFlow < FLOW_MEMORY_TICKS;

        int stall = switch (mode()) {
            // An empty inlet is starved; a full exhaust is blocked.
            case INLET -> steamPool.getAmount() <= 0 ? STALL_STARVED : STALL_NONE;
            case EXHAUST -> exhaustPool.getAmount() >= exhaustPool.getCapacity()
                    ? STALL_EXHAUST_FULL : STALL_NONE;
            case VENT -> STALL_NONE;
        };
        stallCause = stall;
        readout = flowing ? 1 : (stall != STALL_NONE ? 2 : 0);
        setActive(flowing);
        NeroPowerMachineBlock.applyStatus(level, pos, NeroPowerMachineBlock.VisualStatus.fromReadout(readout));
        if (stall == STALL_STARVED)
            reportStatus(MachineStatus.STARVED);
        else if (stall == STALL_EXHAUST_FULL)
            reportStatus(MachineStatus.BLOCKED);
    }

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    @Override
    protected boolean renderSyncDirty() {
        if (readout == syncedReadout && stallCause == syncedStall)
            return false;
        syncedReadout = readout;
        syncedStall = stallCause;
        return true;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", STALL_NONE);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        steam.save(output, "Steam");
        exhaust.save(output, "Exhaust");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        long cap = TurbineConfig.portTankMb();
        steam.resize(cap);
        exhaust.resize(cap);
        steam.load(input, "Steam");
        exhaust.load(input, "Exhaust");
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.neropower.turbine_steam_port");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return null;
    }
}
