package za.co.weldedor.neropower.generation;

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
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.FluidBuffer;
import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.turbine.PortExchange;
import za.co.weldedor.neropower.turbine.PortTransfer;
import za.co.weldedor.neropower.turbine.TurbineConfig;
import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.api.PlanetApi;
import za.co.weldedor.nerotech.machine.MachineEnergy;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.MediumExchange;

/**
 * The fuel cell. Hydrogen and oxygen come in through the gas faces, water goes out through the fluid faces, and
 * energy is generated from each hydrogen unit burned. On a world with breathable air the cell can run without fed
 * oxygen, at half the pace.
 *
 * <p>Gas and water move through the side config: gas is pulled in automatically, energy and water are ejected
 * automatically. The gas tanks are also exposed as fluids so fluid containers can fill them.
 */
public class FuelCellBlockEntity extends NeroPowerMachineBlockEntity {

    // Data slots (extra namespace): tank levels and capacities for the gauges, then the readings.
    public static final int D_HYDROGEN_P = 0; // +1, level (mb), two slots
    /**
     * Each tank amount and capacity takes two adjacent slots starting at an even index, because
     * one slot carries at most a short. extraData relies on these pairs filling slots 0..11
     * without gaps.
     */
    public static final int D_HYDROGEN_CAP_P = 2; // +3, capacity
    public static final int D_OXYGEN_P = 4; // +5
    public static final int D_OXYGEN_CAP_P = 6; // +7
    public static final int D_WATER_P = 8; // +9, the product tank
    public static final int D_WATER_CAP_P = 10; // +11
    public static final int D_GAS_UNIT = 12; // mb of hydrogen per unit
    public static final int D_OUTPUT = 13; // Ne/t this cycle (readout)
    public static final int D_RATED = 14; // Ne/t at full burn, from config
    public static final int D_OXYGEN_MODE = 15; // 0 fed, 1 air-breathed, 2 none
    public static final int D_TICKS_PER_UNIT = 16;
    public static final int D_NE_PER_UNIT = 17;
    public static final int D_WATER_PER_UNIT = 18; // mb of water produced per unit
    public static final int D_READOUT = 19; // the readout word
    public static final int D_STALL = 20; // the stall cause code
    /**
     * extraDataCount reports this value, so it must stay one past the last slot index.
     */
    public static final int D_COUNT = 21;

    /** Ticks between re-reads of the host world's atmosphere. */
    private static final int ATMOSPHERE_REFRESH_TICKS = 200;

    private final FuelCellGases.Tank hydrogen;
    private final FuelCellGases.Tank oxygen;
    private final FluidBuffer water;
    private final FuelCellGases.Inlets inlets;
    private final NeroFluidStorage waterOut;
    private final FuelCellGases.FluidView hydrogenFluid;
    private final FuelCellGases.FluidView oxygenFluid;

    private final FuelCellCore core = new FuelCellCore();
    private boolean breathable;
    /**
     * Long.MIN_VALUE marks the atmosphere as never read, so the first tick always reads it.
     */
    private long atmosphereReadAt = Long.MIN_VALUE;

    private int output;

    /** The readout word derived from the last step's working state and stall cause. */
    private int readout;

    private int stallCause;
    /**
     * The -1 starting values make the first renderSyncDirty call report dirty. The mode is always
     * 0..2, so it can never equal -1.
     */
    private int syncedReadout = -1;
    private int syncedStall = -1;
    private int syncedMode = -1;

    /** Stable per-machine phase for the port transfers, identity-derived. */
    private final int phaseSeed = System.identityHashCode(this);

    public FuelCellBlockEntity(BlockPos pos, BlockState state) {
        super(GenerationContent.FUEL_CELL_TYPE.get(), pos, state, 0);
        // The tanks start at the configured size. tickMachine and loadAdditional resize them when
        // the config changes.
        long capacity = GenerationConfig.fuelCellTankMb();
        hydrogen = new FuelCellGases.Tank(capacity, FuelCellGases::isHydrogen, this::setChanged);
        oxygen = new FuelCellGases.Tank(capacity, FuelCellGases::isOxygen, this::setChanged);
        water = new FluidBuffer(capacity, this::setChanged);

        inlets = new FuelCellGases.Inlets(hydrogen, oxygen);
        // Faces reach the water only through this wrapper, so neighbours can drain it but never
        // fill it.
        waterOut = new OutletOnly(water);
        hydrogenFluid = new FuelCellGases.FluidView(hydrogen, FuelCellGases.HYDROGEN_FLUIDS,
                FuelCellGases.HYDROGEN_FLUID, FuelCellGases.HYDROGEN);
        oxygenFluid = new FuelCellGases.FluidView(oxygen, FuelCellGases.OXYGEN_FLUIDS, FuelCellGases.OXYGEN_FLUID,
                FuelCellGases.OXYGEN);

        // Energy, gas and fluid channels: generator preset by default, storage presets for gas and fluid; energy and
        // water auto-eject, gas auto-inputs.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .channel(Channel.GAS)
                .channel(Channel.FLUID)
                .defaultPreset(SidePreset.GENERATOR)
                .preset(Channel.GAS, SidePreset.STORAGE)
                .preset(Channel.FLUID, SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, true)
                .autoInput(Channel.GAS, true)
                .autoEject(Channel.FLUID, true)
                .build());
        // The gas channel hands out both inlets and the fluid channel only the water outlet. Fluid
        // containers reach the gas tanks only through standardFluidViews.
        sideConfig().withGas(() -> inlets);
        sideConfig().withFluid(() -> waterOut);
    }

    // ----------------------------------------------------------------------------------------------------------
    // Gas + fluid faces.
    // ----------------------------------------------------------------------------------------------------------

    public @Nullable NeroGasStorage gasStorage(@Nullable Direction side) {
        SideConfigComponent config = sideConfig();
        // With no side config, every face falls back to the inlets, with no per-face gating.
        return config == null ? inlets : config.gasView(side);
    }

    @Override
    public @Nullable NeroFluidStorage fluidStorage(@Nullable Direction side) {
        SideConfigComponent config = sideConfig();
        // With no side config, every face falls back to the water outlet.
        return config == null ? waterOut : config.fluidView(side);
    }

    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        // Each view is gated by its face's exposure: the gas tanks can only be filled, never emptied, and the water
        // can only be taken out.
        GatedFluidView h2 = gatedView(hydrogenFluid, Channel.GAS, side);
        GatedFluidView o2 = gatedView(oxygenFluid, Channel.GAS, side);
        GatedFluidView out = gatedView(water, Channel.FLUID, side);
        return List.of(
                new GatedFluidView(hydrogenFluid, h2::insertable, () -> false),
                new GatedFluidView(oxygenFluid, o2::insertable, () -> false),
                new GatedFluidView(water, () -> false, out::extractable));
    }

    /** This machine is never shed. */
    public boolean shedable() {
        return false;
    }

    protected void exchangeMedia(Level level, BlockPos pos) {
        // Port transfers run on the server only.
        if (level.isClientSide()) return;
        int interval = TurbineConfig.portTransferInterval();
        // Each machine transfers on one tick per interval, offset by its own phase. This keeps
        // neighbouring machines from all transferring on the same tick.
        if (!PortTransfer.due(level.getGameTime(), PortTransfer.phase(phaseSeed, interval), interval)) return;

        SideConfigComponent config = sideConfig();
        // Push the water out through the exposed faces.
        if (water.getAmount() > 0L) PortExchange.push(level, pos, config, water, false, interval);
        // Top the inlets up from neighbours, only while gas auto-input is on.
        boolean autoInput = config != null
                && config.config().has(Channel.GAS)
                && config.config().get(Channel.GAS).autoInput();
        // The water push sits above this return, so water still leaves while gas auto-input is
        // off.
        if (!autoInput) return;
        // A gas is pulled only into a tank that has room left.
        if (hydrogen.getAmount() < hydrogen.getCapacity()) {
            MediumExchange.pullGas(level, pos, config, hydrogen, mode -> PortTransfer.pulls(mode, true),
                    FuelCellGases::isHydrogen, neighbour -> neighbour instanceof FuelCellBlockEntity);
        }
        if (oxygen.getAmount() < oxygen.getCapacity()) {
            MediumExchange.pullGas(level, pos, config, oxygen, mode -> PortTransfer.pulls(mode, true),
                    FuelCellGases::isOxygen, neighbour -> neighbour instanceof FuelCellBlockEntity);
        }
    }

    /**
     * The world's atmosphere, re-read every {@link #ATMOSPHERE_REFRESH_TICKS} ticks (and on the first call, or when
     * the game time goes backwards). A missing atmosphere reads as not breathable.
     */
    private boolean breathable(Level level, BlockPos pos) {
        long now = level.getGameTime();
        // The sentinel test has to come first. now - Long.MIN_VALUE overflows to a negative value,
        // so without it the refresh threshold would never be reached.
        if (atmosphereReadAt == Long.MIN_VALUE || now - atmosphereReadAt >= ATMOSPHERE_REFRESH_TICKS
                || now < atmosphereReadAt) {
            atmosphereReadAt = now;
            Atmosphere air = PlanetApi.atmosphereAt(level, pos);
            // A missing atmosphere passes a null name, which FuelCellCore.breathable reads as not
            // breathable.
            breathable = FuelCellCore.breathable(air == null ? null : air.name());
        }
        return breathable;
    }

    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Follow config changes to the tank size.
        long capacity = GenerationConfig.fuelCellTankMb();
        // The tanks are resized every tick so a config change takes effect without a reload. The
        // water buffer is resized only when its capacity differs.
        hydrogen.resize(capacity);
        oxygen.resize(capacity);
        if (capacity != water.getCapacity()) water.resize(capacity);

        // Room is clamped at 0 in case the buffer holds more than its capacity. The core treats 0
        // room as a full buffer.
        long room = Math.max(0L, getEnergy().getCapacity() - getEnergy().getAmount());
        // Water room goes negative when a shrunk tank holds more than its new capacity. It then
        // fails the core's water check for any non-negative water per unit.
        FuelCellCore.Step step = core.tick(hydrogen.getAmount(), oxygen.getAmount(), breathable(level, pos),
                water.getCapacity() - water.getAmount(), room,
                GenerationConfig.fuelCellTicksPerUnit(), GenerationConfig.fuelCellNePerUnit(),
                GenerationConfig.fuelCellWaterPerUnitMb());

        // Apply the step: drain the gases, fill the water, then generate.
        if (step.drainHydrogen() > 0L) hydrogen.drain(step.drainHydrogen(), false);
        if (step.drainOxygen() > 0L) oxygen.drain(step.drainOxygen(), false);
        if (step.fillWater() > 0L) water.fill(Fluids.WATER, step.fillWater(), false);
        if (step.generate() > 0) energyBuffer().generate(step.generate());
        // Hydrogen is drained only on the tick a charge opens, so this marks the entity changed
        // once per charge.
        if (step.drainHydrogen() > 0L) setChanged();

        // This is the running charge's average Ne/t, not the share paid this tick. A stalled tick
        // reads 0.
        output = step.working() ? core.outputNePerTick() : 0;
        stallCause = step.cause();
        readout = GenerationReadout.readout(step.working(), step.cause());
        // Causes not listed here, including no cause, report no status.
        switch (step.cause()) {
            case GenerationReadout.CAUSE_NO_FUEL, GenerationReadout.CAUSE_NO_OXYGEN ->
                    reportStatus(MachineStatus.STARVED); // no hydrogen, no oxygen source
            case GenerationReadout.CAUSE_OUTPUT_FULL, GenerationReadout.CAUSE_BUFFER_FULL ->
                    reportStatus(MachineStatus.BLOCKED); // water tank full, energy buffer full
            default -> {}
        }
        setActive(step.working());

        // Energy is pushed out every tick, whether or not the cell is working.
        MachineEnergy.pushToNeighbours(level, pos, energyBuffer(), MachineSettings.machineMaxTransfer(), sideConfig());
    }

    /** Values read by the renderer. */
    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    public int renderOxygenMode() {
        return core.mode();
    }

    /** Also resyncs the render data when the readout, the stall cause or the oxygen mode changes. */
    protected boolean renderSyncDirty() {
        int mode = core.mode();
        boolean dirty = readout != syncedReadout || stallCause != syncedStall || mode != syncedMode;
        // Copying the values here clears the dirty state, so each change is reported once.
        if (dirty) {
            syncedReadout = readout;
            syncedStall = stallCause;
            syncedMode = mode;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
        tag.putInt("NpOxygenMode", core.mode());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", 0);
        // Only the mode comes from the sync tag. The charge values are passed back unchanged, and
        // a missing mode reads as NONE.
        core.load(core.progress(), core.length(), core.total(), input.getIntOr("NpOxygenMode", FuelCellCore.MODE_NONE));
    }

    protected int extraDataCount() {
        return D_COUNT;
    }

    protected int extraData(int index) {
        long v = switch (index) {
            case D_HYDROGEN_P, D_HYDROGEN_P + 1 -> hydrogen.getAmount();
            case D_HYDROGEN_CAP_P, D_HYDROGEN_CAP_P + 1 -> hydrogen.getCapacity();
            case D_OXYGEN_P, D_OXYGEN_P + 1 -> oxygen.getAmount();
            case D_OXYGEN_CAP_P, D_OXYGEN_CAP_P + 1 -> oxygen.getCapacity();
            case D_WATER_P, D_WATER_P + 1 -> water.getAmount();
            case D_WATER_CAP_P, D_WATER_CAP_P + 1 -> water.getCapacity();
            case D_GAS_UNIT -> FuelCellCore.GAS_UNIT_MB;
            case D_OUTPUT -> output;
            // Rated output at full burn.
            case D_RATED -> Math.round((float) GenerationConfig.fuelCellNePerUnit()
                    / Math.max(1, GenerationConfig.fuelCellTicksPerUnit()));
            case D_OXYGEN_MODE -> core.mode();
            // This is doubled in AIR mode to match FuelCellCore.chargeTicks.
            case D_TICKS_PER_UNIT -> GenerationConfig.fuelCellTicksPerUnit() * (core.mode() == FuelCellCore.MODE_AIR ? 2 : 1);
            case D_NE_PER_UNIT -> GenerationConfig.fuelCellNePerUnit();
            case D_WATER_PER_UNIT -> GenerationConfig.fuelCellWaterPerUnitMb();
            case D_READOUT -> readout;
            case D_STALL -> stallCause;
            default -> 0L;
        };
        // Tank amounts and capacities are split into hi/lo slot pairs; every other slot is clamped to 0..32767.
        if (index >= D_HYDROGEN_P && index < D_HYDROGEN_P + 12) {
            // For each tank pair, the even slot carries GaugeTail.hi2 and the odd slot lo2.
            return index % 2 == 0 ? GaugeTail.hi2(v) : GaugeTail.lo2(v);
        }
        // The other slots cap at Short.MAX_VALUE, so larger readings show as 32767 and negative
        // ones as 0.
        return (int) Math.max(0L, Math.min(Short.MAX_VALUE, v));
    }

    // ----------------------------------------------------------------------------------------------------------
    // Persistence: both gas tanks, the water, the charge in progress and the latched oxygen mode.
    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        hydrogen.save(output, "Hydrogen");
        oxygen.save(output, "Oxygen");
        // Water is written only when present. loadAdditional reads a missing key as 0.
        if (water.getRawAmount() > 0) output.putInt("WaterAmount", water.getRawAmount());
        output.putInt("ChargeLeft", core.progress());
        output.putInt("ChargeTicks", core.length());
        output.putInt("ChargeNe", core.total());
        output.putInt("OxygenMode", core.mode());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        long capacity = GenerationConfig.fuelCellTankMb();
        // The tanks are resized before loading, so saved amounts are taken against the current
        // configured size.
        hydrogen.resize(capacity);
        oxygen.resize(capacity);
        if (capacity != water.getCapacity()) water.resize(capacity);
        hydrogen.load(input, "Hydrogen");
        oxygen.load(input, "Oxygen");
        // The saved water is clamped to 0..capacity, with the capacity itself capped to the int
        // range.
        int w = Math.max(0, Math.min((int) Math.min(Integer.MAX_VALUE, capacity), input.getIntOr("WaterAmount", 0)));
        // Only the amount is saved, so any non-zero amount loads as water.
        water.setRaw(w > 0 ? Fluids.WATER : Fluids.EMPTY, w);
        // core.load clamps the charge values and maps an unknown mode to NONE.
        core.load(input.getIntOr("ChargeLeft", 0), input.getIntOr("ChargeTicks", 0), input.getIntOr("ChargeNe", 0),
                input.getIntOr("OxygenMode", FuelCellCore.MODE_NONE));
    }

    public Component getDisplayName() {
        return Component.translatable("container.neropower.fuel_cell");
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new FuelCellMenu(containerId, playerInventory, this, data);
    }

    /** The water face: drains only, never fills. */
    private record OutletOnly(FluidBuffer tank) implements NeroFluidStorage {
        @Override
        public net.minecraft.world.level.material.Fluid getFluid() {
            return tank.getFluid();
        }

        @Override
        public long getAmount() {
            return tank.getAmount();
        }

        public long getCapacity() {
            return tank.getCapacity();
        }

        @Override
        public long fill(net.minecraft.world.level.material.Fluid fluid, long amount, boolean simulate) {
            // Filling through this face always accepts nothing.
            return 0L;
        }

        @Override
        public long drain(long amount, boolean simulate) {
            return tank.drain(amount, simulate);
        }
    }
}
