/*
 * Implements the machine lifecycle that every subclass plugs into. On the server, each tick runs
 * tickMachine, then exchangeMedia and passive cooling when the block still exists, optionally
 * times that work for the budget probe, and then pushes a block update if anything visible
 * changed. Energy, heat, progress, owner, preset and failure stage live here and are written by
 * saveAdditional; loadAdditional reads them back. The same load path also reads the extra render
 * fields, but only from update tags carrying the sync marker. The failure controller is created
 * lazily, and its listener raises alarms and alerts on every stage change. Menus see the machine
 * through the read-only data view: base entries first, then the subclass's extraData.
 */
package za.co.weldedor.neropower.machine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.neropower.command.BudgetProbe;
import za.co.weldedor.neropower.failure.Explode;
import za.co.weldedor.neropower.failure.FailureAction;
import za.co.weldedor.neropower.failure.FailureContext;
import za.co.weldedor.neropower.failure.FailureController;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.failure.FailureTelegraph;
import za.co.weldedor.neropower.failure.FailureThresholds;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Base of every NeroPower machine: machine slots plus four upgrade slots, an energy buffer, heat,
 * side config, status, the failure ladder, menu data, render sync, and who owns and last used it.
 *
 * <p>The server tick runs {@link #tickMachine} then {@link #exchangeMedia}, cools passively, and
 * sends a block update when the render state changed; the client tick hands the machine to
 * {@link PowerClientHook}.
 */
public abstract class NeroPowerMachineBlockEntity extends NeroTechMachineBlockEntity {
    /**
     * Upgrade slots follow the machine slots, so the inventory holds machineSlots + 4 stacks.
     */
    public static final int UPGRADE_SLOTS = 4;
    public static final int DEFAULT_ENERGY_CAPACITY = 10_000;
    public static final int DEFAULT_ENERGY_IO = 1_000;
    /**
     * At this capacity a unit of heat equals one permille, so heatPermille reads the same as heat.
     */
    public static final int HEAT_CAPACITY = 1000;
    /** Heat lost to the surroundings each tick. */
    public static final int PASSIVE_COOLING = 1;
    /**
     * Marks tags built by getUpdateTag, so loadAdditional reads the render fields only from client
     * updates and never from world saves.
     */
    private static final String SYNC_KEY = "NpSync";

    /** A machine's operating preset: how hard it runs, what it costs, how much heat it makes. */
    public enum Preset {
        /**
         * Each entry gives a heat permille, a speed factor and an energy factor. OVERDRIVE runs at
         * twice the speed for 2.5 times the energy.
         */
        BALANCED(1000, 1.0, 1.0), ECO(800, 0.5, 0.6), OVERDRIVE(1500, 2.0, 2.5);

        private final int heatPermille;
        private final double speed;
        private final double energy;

        Preset(int heatPermille, double speed, double energy) {
            this.heatPermille = heatPermille;
            this.speed = speed;
            this.energy = energy;
        }

        public int heatPermille() {
            return heatPermille;
        }
    }

    /** The upgrade slots, after the machine slots. */
    public final class Upgrades {
        public int slots() {
            return UPGRADE_SLOTS;
        }

        /**
         * Upgrade i maps to inventory slot machineSlots + i; with two machine slots, upgrade 0 is
         * slot 2. Indexes outside 0 to 3 return EMPTY.
         */
        public ItemStack getStack(int i) {
            return i >= 0 && i < UPGRADE_SLOTS ? items.get(machineSlots + i) : ItemStack.EMPTY;
        }
    }

    /** The machine's own energy store; {@link #consume} and {@link #generate} bypass the I/O limit. */
    public final class EnergyBuffer implements NeroEnergyStorage {
        private final long capacity;
        private final long io;
        private long stored;

        EnergyBuffer(long capacity, long io) {
            // Negative capacity and I/O limits are clamped to 0, which gives a buffer that accepts
            // and yields nothing through insert and extract.
            this.capacity = Math.max(0, capacity);
            this.io = Math.max(0, io);
        }

        @Override
        public long getAmount() {
            return stored;
        }

        @Override
        public long getCapacity() {
            return capacity;
        }

        @Override
        public long insert(long amount, boolean simulate) {
            // Limited by the I/O rate and by free space. For example, with capacity 10,000, 9,500
            // stored and I/O 1,000, inserting 2,000 moves 500. A negative amount moves 0.
            long moved = Math.max(0, Math.min(Math.min(amount, io), capacity - stored));
            if (!simulate && moved > 0) {
                stored += moved;
                setChanged();
            }
            return moved;
        }

        @Override
        public long extract(long amount, boolean simulate) {
            // Limited by the I/O rate and the stored amount; a simulated call reports the figure
            // without changing anything.
            long moved = Math.max(0, Math.min(Math.min(amount, io), stored));
            if (!simulate && moved > 0) {
                stored -= moved;
                setChanged();
            }
            return moved;
        }

        public boolean has(int amount) {
            return stored >= amount;
        }

        /** Drains up to {@code amount}; returns what was drained. */
        public int consume(int amount) {
            // Ignores the I/O limit. The result fits in an int because it never exceeds the int
            // amount, and a negative amount drains nothing.
            int moved = (int) Math.max(0, Math.min(amount, stored));
            stored -= moved;
            if (moved > 0) setChanged();
            return moved;
        }

        /** Fills up to {@code amount}; returns what fitted. */
        public int generate(int amount) {
            // Ignores the I/O limit, like consume; energy that does not fit is lost, and the
            // return value tells the caller how much stuck.
            int moved = (int) Math.max(0, Math.min(amount, capacity - stored));
            stored += moved;
            if (moved > 0) setChanged();
            return moved;
        }

        void load(long amount) {
            // Clamps saved values into range, so 12,000 loaded into a 10,000 buffer stores 10,000.
            stored = Math.max(0, Math.min(capacity, amount));
        }
    }

    /**
     * Slots below this index belong to the machine; slots at or above it are upgrades.
     */
    protected final int machineSlots;
    protected final ContainerData data;
    /**
     * Progress over maxProgress is sent to menus as permille; a maxProgress of 0 or less reads as
     * no progress.
     */
    protected int progress;
    protected int maxProgress;
    /**
     * Kept between 0 and heatCapacity by addHeat, extractHeat and loadAdditional.
     */
    protected int heat;

    private final EnergyBuffer energy;
    private final Upgrades upgrades = new Upgrades();
    @Nullable private SideConfigComponent sideConfig;
    /**
     * Stays null until failure() is first called. While null, failureStage reads STABLE and
     * saveAdditional writes no failure keys.
     */
    @Nullable private FailureController failure;
    private MachineStatus status = MachineStatus.IDLE;
    @Nullable private String statusKey;
    private Preset preset = Preset.BALANCED;
    @Nullable private UUID owner;
    @Nullable private UUID lastOperator;
    private boolean exhibit;
    /**
     * The pulse counter is compared each tick with syncedPulse and syncedActive to decide whether
     * clients need a block update.
     */
    private int pulse;
    private int syncedPulse;
    private boolean syncedActive;

    // Client-only scratch the renderers keep between frames.
    public boolean displayInit;
    public double displayPos;
    public double prevDisplayPos;
    public long displayLastTick;

    protected NeroPowerMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int machineSlots) {
        this(type, pos, state, machineSlots, DEFAULT_ENERGY_CAPACITY, DEFAULT_ENERGY_IO);
    }

    protected NeroPowerMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int machineSlots, int energyCapacity, int maxReceive) {
        // The inventory covers both machine and upgrade slots.
        super(type, pos, state, machineSlots + UPGRADE_SLOTS);
        this.machineSlots = machineSlots;
        // The one limit passed in caps both insert and extract.
        this.energy = new EnergyBuffer(energyCapacity, maxReceive);
        this.data = new ContainerData() {
            @Override
            public int get(int index) {
                // Indexes below BASE_DATA come from baseData; the rest are shifted down, so index
                // BASE_DATA + 2 reaches extraData(2).
                return index < MachineMenu.BASE_DATA ? baseData(index) : extraData(index - MachineMenu.BASE_DATA);
            }

            // Writes are ignored; every value is computed from machine state when it is read.
            @Override
            public void set(int index, int value) {}

            @Override
            public int getCount() {
                return MachineMenu.BASE_DATA + extraDataCount();
            }
        };
    }

    // ---- tick template ----

    /** The machine's server work, once per tick. */
    protected abstract void tickMachine(Level level, BlockPos pos, BlockState state);

    /** Pipe-less exchange with neighbours; called every server tick after {@link #tickMachine}, keeps its own cadence. */
    protected void exchangeMedia(Level level, BlockPos pos) {}

    @Override
    public void tick(Level level, BlockPos pos, BlockState state) {
        // Clients do no machine work; they only drive the client hook.
        if (level.isClientSide()) {
            PowerClientHook.tick(this);
            return;
        }
        boolean timed = BudgetProbe.sampling();
        long start = timed ? System.nanoTime() : 0L;
        tickMachine(level, pos, state);
        // When tickMachine removed the block, media exchange and cooling are skipped.
        if (!isRemoved()) {
            exchangeMedia(level, pos);
            // Passive cooling moves one unit per tick toward ambient and never goes below it.
            if (heat > ambient()) extractHeat(PASSIVE_COOLING, ambient());
        }
        // The measured time covers tickMachine, the media exchange and cooling together.
        if (timed) BudgetProbe.record(machineId(), System.nanoTime() - start);
        if (isRemoved()) return;
        // The synced copies are updated before sending, so the same change triggers only one
        // update.
        if (renderSyncDirty() || active != syncedActive || pulse != syncedPulse) {
            syncedActive = active;
            syncedPulse = pulse;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** A stable per-machine offset to stagger periodic work. */
    protected int exchangePhase() {
        // floorMod keeps the offset in 0 to 65535 even when the position's hash is negative.
        return Math.floorMod(worldPosition.hashCode(), 1 << 16);
    }

    // ---- energy ----

    @Override
    public NeroEnergyStorage getEnergy() {
        return energy;
    }

    public EnergyBuffer energyBuffer() {
        return energy;
    }

    // ---- side config, fluids ----

    protected void setupSideConfig(SideConfig config) {
        // Facing is passed as a method reference rather than a fixed value.
        sideConfig = new SideConfigComponent(config, this::facing).withEnergy(this::getEnergy);
    }

    public @Nullable SideConfigComponent sideConfig() {
        return sideConfig;
    }

    public Direction facing() {
        BlockState state = getBlockState();
        // Blocks without a FACING property are treated as facing north.
        return state.hasProperty(NeroTechMachineBlock.FACING) ? state.getValue(NeroTechMachineBlock.FACING)
                : Direction.NORTH;
    }

    /** {@code view} as seen from {@code side}: fill/drain follow the face's mode for {@code channel}. */
    public GatedFluidView gatedView(NeroFluidStorage view, Channel channel, @Nullable Direction side) {
        // Copied to a local so the lambdas below capture the component as it is now.
        SideConfigComponent config = sideConfig;
        // With no side, no config, or a channel the config lacks, the view allows both filling and
        // draining.
        if (side == null || config == null || !config.config().has(channel)) {
            return new GatedFluidView(view, () -> true, () -> true);
        }
        // The face's mode is looked up on each fill and drain, so later side-config changes apply
        // to views already handed out.
        return new GatedFluidView(view, () -> config.mode(channel, side).canInsert(),
                () -> config.mode(channel, side).canExtract());
    }

    /** The fluid views a standard fluid capability exposes on {@code side}. */
    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        NeroFluidStorage fluid = fluidStorage(side);
        if (fluid == null) return List.of();
        // A view that is already gated is returned as is instead of being wrapped a second time.
        return List.of(fluid instanceof GatedFluidView gated ? gated : gatedView(fluid, Channel.FLUID, side));
    }

    /** Called when a neighbour changes; machines caching what surrounds them drop the cache here. */
    public void invalidateThermalLinks() {}

    // ---- items and upgrades ----

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Machine slots defer to the subclass hook; upgrade slots accept only items that count as
        // upgrades.
        return slot < machineSlots ? canPlaceMachineItem(slot, stack) : UpgradeModifiers.isUpgrade(stack);
    }

    @Override
    public boolean canTakeItem(Container target, int slot, ItemStack stack) {
        // Upgrades can always be taken out; only machine slots consult the subclass.
        return slot >= machineSlots || canTakeMachineItem(slot);
    }

    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        return true;
    }

    public boolean canTakeMachineItem(int slot) {
        return true;
    }

    public Upgrades upgrades() {
        return upgrades;
    }

    public UpgradeModifiers modifiers() {
        // Rebuilt from the four upgrade stacks on every call, so the result reflects the slots at
        // that moment.
        List<ItemStack> stacks = new ArrayList<>(UPGRADE_SLOTS);
        for (int i = 0; i < UPGRADE_SLOTS; i++) stacks.add(upgrades.getStack(i));
        return UpgradeModifiers.of(stacks);
    }

    public Preset preset() {
        return preset;
    }

    public void setPreset(Preset preset) {
        this.preset = preset;
        setChanged();
    }

    @Override
    public String presetName() {
        return preset.name();
    }

    /** Steps BALANCED, ECO, OVERDRIVE in turn and tells clients. */
    @Override
    public void cyclePreset() {
        // Wraps around through the ordinal, so OVERDRIVE steps to BALANCED.
        setPreset(Preset.values()[(preset.ordinal() + 1) % Preset.values().length]);
        // The update tag is a full save that includes the preset, so clients get the new name.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    public double presetSpeedFactor() {
        return preset.speed;
    }

    public double presetEnergyFactor() {
        return preset.energy;
    }

    /** Drops the contents where the block was. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (!stack.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
                // Each slot is cleared after its stack is dropped, so the stack is not left in the
                // inventory.
                items.set(i, ItemStack.EMPTY);
            }
        }
    }

    // ---- status ----

    public void reportStatus(MachineStatus status) {
        reportStatus(status, null);
    }

    public void reportStatus(MachineStatus status, @Nullable String translationKey) {
        this.status = status;
        // The status and its key are replaced together; the one-argument form clears the key.
        this.statusKey = translationKey;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Going inactive leaves the last reported status in place; only activation sets RUNNING.
        if (active) reportStatus(MachineStatus.RUNNING);
    }

    public MachineStatus status() {
        return status;
    }

    public @Nullable String statusKey() {
        return statusKey;
    }

    /** Whether load shedding may switch this machine off. */
    public boolean shedable() {
        return true;
    }

    // ---- heat ----

    public int heat() {
        return heat;
    }

    public int heatCapacity() {
        return HEAT_CAPACITY;
    }

    public int heatThrottleThreshold() {
        // 80 % of capacity, which is 800 at the default.
        return heatCapacity() * 8 / 10;
    }

    public boolean overheated() {
        return heat >= heatThrottleThreshold();
    }

    public void addHeat(int amount) {
        if (amount <= 0) return;
        // Amounts of 0 or less are ignored. The sum is done in long so it cannot overflow before
        // being capped at capacity.
        heat = (int) Math.min(heatCapacity(), (long) heat + amount);
        setChanged();
    }

    /** Takes up to {@code amount} heat, never below {@code ambient}; returns what was taken. */
    public int extractHeat(int amount, int ambient) {
        // Never takes heat below ambient. With heat 5, ambient 0 and amount 10, it takes 5; at or
        // below ambient it takes nothing.
        int taken = Math.max(0, Math.min(amount, heat - ambient));
        if (taken > 0) {
            heat -= taken;
            setChanged();
        }
        return taken;
    }

    /** The heat the machine settles to. */
    public int ambient() {
        return 0;
    }

    public int heatPermille() {
        int capacity = heatCapacity();
        // With 400 heat out of 1,000 capacity this returns 400. The result is capped at 1000, and
        // a capacity of 0 or less gives 0.
        return capacity <= 0 ? 0 : (int) Math.min(1000L, heat * 1000L / capacity);
    }

    // ---- failure ladder ----

    public FailureController failure() {
        FailureController controller = failure;
        if (controller == null) {
            controller = new FailureController(FailureThresholds.DEFAULT);
            // Each stage change lights or clears the alarm, raises link alerts through the
            // telegraph, and marks the machine for saving.
            controller.setListener((from, to) -> {
                FailureTelegraph.announce(this, from, to);
                setChanged();
            });
            failure = controller;
        }
        return controller;
    }

    public FailureStage failureStage() {
        // Reads the stage without creating a controller.
        return failure == null ? FailureStage.STABLE : failure.stage();
    }

    /** Feeds heat ‰ to the ladder; entering FAILURE runs {@link #failureAction()}. */
    protected FailureStage tickFailure(Level level, BlockPos pos) {
        FailureController controller = failure();
        // Heat is fed on a scale of 1000, matching heatPermille.
        FailureStage stage = controller.tick(heatPermille(), 1000, true);
        // The action runs only on the tick FAILURE is entered, and only on a server level.
        if (stage == FailureStage.FAILURE && controller.justEntered() && level instanceof ServerLevel serverLevel) {
            failureAction().apply(serverLevel, pos, failureContext());
        }
        return stage;
    }

    protected FailureAction failureAction() {
        // Subclasses override this to choose what a failure does; the base explodes with 1.
        return new Explode(1);
    }

    protected FailureContext failureContext() {
        // The same position is passed for both position arguments.
        return new FailureContext(worldPosition, worldPosition, owner(), machineId());
    }

    /** Output derating by stage: full while stable or warning, half while unstable, none once failed. */
    public int failureOutputPermille() {
        return switch (failureStage()) {
            case STABLE, WARNING -> 1000;
            case UNSTABLE -> 500;
            case FAILURE -> 0;
        };
    }

    // ---- owner, operator, exhibit ----

    public Optional<UUID> owner() {
        return Optional.ofNullable(owner);
    }

    /**
     * The nullable form of owner(), passed on as the push recipient for alerts.
     */
    public @Nullable UUID ownerId() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public Optional<UUID> lastOperator() {
        return Optional.ofNullable(lastOperator);
    }

    public void setLastOperator(@Nullable UUID operator) {
        this.lastOperator = operator;
        setChanged();
    }

    /** The block's id, e.g. {@code neropower:load_bank}. */
    public String machineId() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()));
    }

    public boolean isGalleryExhibit() {
        return exhibit;
    }

    /**
     * There is no way to unmark a machine; the flag is persisted as "Exhibit".
     */
    void markGalleryExhibit() {
        exhibit = true;
        setChanged();
    }

    // ---- menu data ----

    protected int extraDataCount() {
        return 0;
    }

    protected int extraData(int index) {
        return 0;
    }

    private int baseData(int index) {
        NeroEnergyStorage store = getEnergy();
        long stored = store == null ? 0 : store.getAmount();
        long capacity = store == null ? 0 : store.getCapacity();
        return switch (index) {
            // Stored energy and capacity are longs, so each is split across two data entries.
            case 0 -> GaugeTail.hi2(stored);
            case 1 -> GaugeTail.lo2(stored);
            case 2 -> GaugeTail.hi2(capacity);
            case 3 -> GaugeTail.lo2(capacity);
            // Progress 30 of 200 gives 150.
            case 4 -> maxProgress <= 0 ? 0 : (int) Math.max(0, Math.min(1000, progress * 1000L / maxProgress));
            // Clamped to the short range, because container data values travel as 16-bit numbers.
            case 5 -> Math.max(0, Math.min(Short.MAX_VALUE, heat));
            case 6 -> Math.max(0, Math.min(Short.MAX_VALUE, heatCapacity()));
            default -> 0;
        };
    }

    // ---- render sync ----

    /** True when the render extras changed since the last call. */
    protected boolean renderSyncDirty() {
        return false;
    }

    protected void writeRenderExtras(CompoundTag tag) {}

    protected void readRenderExtras(ValueInput input) {}

    /** Tells clients a one-shot happened (a sound, a puff). */
    protected void pulseClient() {
        // Only a change matters: tick sends an update when this differs from the value last
        // synced.
        pulse++;
    }

    /** Changes each time the server pulsed. */
    public int renderPulse() {
        return pulse;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // A full save plus the sync marker, the active flag, the pulse and any render extras.
        CompoundTag tag = saveWithFullMetadata(registries);
        tag.putBoolean(SYNC_KEY, true);
        tag.putBoolean("NpActive", active);
        tag.putInt("NpPulse", pulse);
        writeRenderExtras(tag);
        return tag;
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("Energy", energy.getAmount());
        output.putInt("Heat", heat);
        output.putInt("Progress", progress);
        output.putInt("MaxProgress", maxProgress);
        // The preset, owner, operator and exhibit flag are written only when they differ from
        // their defaults.
        if (preset != Preset.BALANCED) output.putString("Preset", preset.name());
        if (owner != null) output.putString("Owner", owner.toString());
        if (lastOperator != null) output.putString("LastOperator", lastOperator.toString());
        if (exhibit) output.putBoolean("Exhibit", true);
        // No keys are written while the controller was never created.
        if (failure != null) {
            output.putInt("FailureStage", failure.saveStage());
            output.putInt("FailureTicks", failure.saveTicksInStage());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        energy.load(input.getLongOr("Energy", 0L));
        // Saved heat outside 0 to heatCapacity is clamped.
        heat = Math.max(0, Math.min(heatCapacity(), input.getIntOr("Heat", 0)));
        progress = Math.max(0, input.getIntOr("Progress", 0));
        maxProgress = Math.max(0, input.getIntOr("MaxProgress", 0));
        String presetName = input.getStringOr("Preset", Preset.BALANCED.name());
        preset = Preset.BALANCED;
        // An unknown preset name falls back to BALANCED.
        for (Preset p : Preset.values()) if (p.name().equals(presetName)) preset = p;
        // Missing or malformed UUID text reads as null.
        owner = uuid(input.getStringOr("Owner", ""));
        lastOperator = uuid(input.getStringOr("LastOperator", ""));
        exhibit = input.getBooleanOr("Exhibit", false);
        // Calling failure() creates the controller on every load, so every loaded machine saves
        // its stage afterwards; missing keys restore 0 and 0.
        failure().restore(input.getIntOr("FailureStage", 0), input.getIntOr("FailureTicks", 0));
        // World saves lack the marker, so active, pulse and the render extras change only from
        // client update tags.
        if (input.getBooleanOr(SYNC_KEY, false)) {
            active = input.getBooleanOr("NpActive", false);
            // A tag without a pulse keeps the current value.
            pulse = input.getIntOr("NpPulse", pulse);
            readRenderExtras(input);
        }
    }

    /** The UUID written as {@code text}; null when empty or malformed. */
    protected static @Nullable UUID uuid(String text) {
        try {
            // An empty string returns null without being parsed, and malformed text is caught just
            // below.
            return text.isEmpty() ? null : UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
