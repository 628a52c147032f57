package za.co.weldedor.neropower.storage;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.failure.Explode;
import za.co.weldedor.neropower.failure.FailureContext;
import za.co.weldedor.neropower.failure.FailureController;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.failure.FailureThresholds;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.multiblock.Bounds;
import za.co.weldedor.neropower.multiblock.Cell;
import za.co.weldedor.neropower.multiblock.LevelProbe;
import za.co.weldedor.neropower.multiblock.MultiblockHost;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.multiblock.ShapeResult;
import za.co.weldedor.neropower.multiblock.SmesRingShape;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.progression.OperatorCredit;
import za.co.weldedor.neropower.registry.ModParticles;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The SMES controller: the ring's energy port and its logic.
 *
 * <p>The coil ring is detected by {@link SmesRingShape}; the shape is only re-evaluated when a
 * recheck is due and {@link MultiblockIndex} allows a revalidation this tick.
 *
 * <ul>
 *   <li>Capacity = coils × per-coil capacity, applied when the shape is re-evaluated. Energy
 *       above a smaller capacity is removed.</li>
 *   <li>I/O ceiling = coils × per-coil I/O, capped, and the same for charge and discharge.</li>
 *   <li>Coolant draw = coils × {@code smesCryoPerCoilPer100Ticks}, every 100 ticks offset by a
 *       per-machine phase. If the draw is not met the ring is <b>starved</b> and warms by
 *       {@code smesWarmingPerTick} each tick; otherwise it cools by {@code smesCoolingPerTick}.</li>
 *   <li>In the unstable stage the I/O ceiling is halved.</li>
 *   <li>On entering failure the ring quenches: {@code smesQuenchLossPermille} of the stored
 *       energy is lost and a lockout of {@code smesQuenchLockoutTicks} is armed; the ring comes
 *       back once the timer is clear and warmth has fallen under the re-arm point. With
 *       {@code smesQuenchBlast} enabled the ring explodes instead.</li>
 * </ul>
 */
public class SmesControllerBlockEntity extends StorageBlockEntity implements MultiblockHost {
    public static final int COOLANT_INTERVAL = 100;
    /**
     * Five bits are reserved for this in the packed sync value, enough for 0..16.
     */
    public static final int CHARGE_BUCKETS = 16;
    /**
     * Must equal the number of cases in extraData, 0..28.
     */
    public static final int EXTRA_DATA = 29;
    private final SmesCore core = new SmesCore();
    private final CoolantTank coolant = new CoolantTank(StorageConfig.smesCryoTankMb(), this::setChanged);
    private final NeroEnergyStorage view = new NeroEnergyStorage() {
        @Override
        public long getAmount() { return core.energy(); }

        @Override
        public long getCapacity() { return core.capacity(); }

        @Override
        public long insert(long maxAmount, boolean simulate) {
            long accepted = core.insert(maxAmount, simulate);
            // Only real, non-simulated moves mark the block for saving.
            if (accepted > 0L && !simulate) {
                setChanged();
            }
            return accepted;
        }

        @Override
        public long extract(long maxAmount, boolean simulate) {
            long given = core.extract(maxAmount, simulate);
            if (given > 0L && !simulate) {
                setChanged();
            }
            return given;
        }
    };
    /**
     * Per-machine phase for the 100-tick coolant pull, in [0, 100). Derived from the
     * identity hash so rings do not all drain their tanks on the same game tick.
     */
    private final int coolantPhase = Math.floorMod(System.identityHashCode(this), COOLANT_INTERVAL);
    /** Set when the structure may have changed; the next tick re-evaluates the shape. */
    private boolean recheckDue = true;
    /** Set each coolant interval in which the full draw was not met. */
    private boolean starved;
    // One-shot gates for the ring-charged milestone; instance-local.
    private boolean chargeRecorded;
    private @Nullable UUID chargeTried;
    /** This tick's I/O ceiling. */
    private long ioLimit;
    /** This tick's actual transfer, published to the GUI. */
    private long lastIn;
    private long lastOut;
    /** The counters as they stood after this tick's own push, so the next tick counts only what came since. */
    private long countedIn;
    private long countedOut;
    /** The formed shape's bounds, for the quench blast. Re-resolved via {@link #revalidate}. */
    private @Nullable Bounds ring;

    /** GUI bucket cache — 16-bucket charge, 0..4 I/O, 0..10 warmth, lockout bit. */
    private int chargeBucket;
    private int ioBucket;
    private int warmthBucket;
    private boolean lockoutFlag;
    // Ring bounds cached as offsets from the controller, for the particle FX and the client.
    private int ringMinDx, ringMinDz, ringMaxDx, ringMaxDz;
    /**
     * Packed values never reach bit 63, so this start value makes the first bucketsDirty call
     * report dirty.
     */
    private long syncedBuckets = Long.MIN_VALUE;

    public SmesControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(StorageContent.SMES_CONTROLLER.get(), pos, blockState, 0, 0, 0);
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, false)
                .build());
    }

    @Override
    public NeroEnergyStorage getEnergy() {
        return view;
    }

    public SmesCore core() {
        return core;
    }

    public CoolantTank coolant() {
        return coolant;
    }

    /** The coolant tank, on every face. */
    @Override
    public @Nullable NeroFluidStorage fluidStorage(@Nullable Direction side) {
        return coolant;
    }

    @Override
    public List<GatedFluidView> standardFluidViews(
            @Nullable Direction side) {
        return List.of(gatedView(coolant, Channel.FLUID, side));
    }

    /** Flags the shape for re-evaluation; the multiblock index calls this back for the ring's bounds. */
    @Override
    public void markStructureDirty() {
        this.recheckDue = true;
    }

    private static Cell cellOf(BlockState state) {
        if (state.getBlock() instanceof SmesCoilBlock) return Cell.SMES_COIL;
        if (state.getBlock() instanceof SmesControllerBlock) return Cell.SMES_CONTROLLER;
        if (state.isAir()) return Cell.AIR;
        return Cell.OTHER;
    }

    private void revalidate(Level level, BlockPos pos) {
        // If the index refuses a revalidation this tick, recheckDue stays set and the next tick
        // tries again.
        if (!recheckDue || !MultiblockIndex.tryRevalidate(level.dimension(), level.getGameTime())) {
            return;
        }
        recheckDue = false;
        ShapeResult result = SmesRingShape.evaluate(
                new LevelProbe(level, SmesControllerBlockEntity::cellOf),
                pos.getX(),
                pos.getY(),
                pos.getZ());
        // An invalid shape counts as zero coils, so capacity and I/O both drop to zero.
        int coils = result.valid() ? result.count(Cell.SMES_COIL) : 0;
        if (result.valid()) {
            // The callback lets the index flag this controller when a block inside the ring's
            // bounds changes.
            MultiblockIndex.register(
                    level.dimension(), pos.asLong(), result.bounds(), this::markStructureDirty);
            ring = result.bounds();
        } else {
            MultiblockIndex.unregister(level.dimension(), pos.asLong());
            ring = null;
        }
        boolean wasFormed = core.formed();
        int wasCoils = core.coils();
        core.applyStructure(result.valid(), coils, StorageConfig.smesCapacityPerCoil());
        // Saves only when formation or coil count actually changed.
        if (wasFormed != core.formed() || wasCoils != core.coils()) {
            setChanged();
        }

        Bounds b = ring;
        // Offsets are relative to the controller and all zero without a ring. That zero region
        // makes the quench vapour and client frame a single cell.
        this.ringMinDx = b == null ? 0 : b.minX() - pos.getX();
        this.ringMinDz = b == null ? 0 : b.minZ() - pos.getZ();
        this.ringMaxDx = b == null ? 0 : b.maxX() - pos.getX();
        this.ringMaxDz = b == null ? 0 : b.maxZ() - pos.getZ();
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState blockState) {
        revalidate(level, pos);
        // Resized every tick so a changed tank-size setting takes effect without a reload.
        coolant.resize(StorageConfig.smesCryoTankMb());

        // --- cool / starve: drawn on the machine's own 100-tick interval ---
        // The full draw either lands this interval or the ring is starved.
        if ((level.getGameTime() + coolantPhase) % COOLANT_INTERVAL == 0L) {
            long need = core.coolantNeed(StorageConfig.smesCryoPerCoilPer100Ticks());
            // With no need, the tank is left alone and the ring counts as fed.
            if (need > 0L) {
                long drawn = coolant.drain(need, false);
                starved = drawn < need;
            } else {
                starved = false;
            }
        }
        // An unformed ring is never starved, so it always takes the cooling path.
        if (!core.formed()) {
            starved = false;
        }

        core.tickWarmth(starved,
                StorageConfig.smesWarmingPerTick(),
                StorageConfig.smesCoolingPerTick());

        // --- quench / recovery ---
        boolean quenchBlast = StorageConfig.smesQuenchBlast();
        FailureController failure = failure();
        // The third argument is true whenever the blast is off. With the blast on, it follows the
        // global overload switch.
        FailureStage stage = failure.tick(core.warmth(), SmesCore.MAX_WARMTH, !quenchBlast || NeroPowerConfig.overloadEnabled());
        // justEntered limits the quench to the tick failure begins, so the loss and lockout are
        // applied once per entry.
        if (stage == FailureStage.FAILURE && failure.justEntered()) {
            // Gallery exhibits never explode. They fall through to the ordinary quench.
            if (quenchBlast && !isGalleryExhibit() && level instanceof ServerLevel serverLevel) {
                FailureContext ctx = failureContext();
                new Explode(ctx.boundsRadius()).apply(serverLevel, pos, ctx);
                // Returning skips lockout, readout, push and credit for this tick.
                return;
            }
            core.quench(StorageConfig.smesQuenchLossPermille(), StorageConfig.smesQuenchLockoutTicks());
            setChanged();
            quenchEffects(level, pos);
        }
        // Re-arm sits below the warning threshold by the hysteresis band.
        FailureThresholds t = failure.thresholds();
        // Example: warning 700 with hysteresis 100 re-arms once warmth is under 600.
        core.tickLockout(t.warningPermille() - t.hysteresisPermille());

        // --- the port: one ceiling, shared symmetrically across the faces ---
        long inBefore = core.inThisTick() - countedIn;
        long outBefore = core.outThisTick() - countedOut;
        this.ioLimit = core.ioLimit(
                StorageConfig.smesIoPerCoil(),
                StorageConfig.smesMaxIo(),
                stage == FailureStage.UNSTABLE);
        core.beginTick(ioLimit);

        // The same ceiling bounds both directions of the push.
        StorageEnergy.pushToNeighbours(level, pos, view, ioLimit, sideConfig(), null, -1);

        countedIn = core.inThisTick();
        countedOut = core.outThisTick();
        // The published figure is the between-tick transfers plus this tick's counter as it stands
        // after the push.
        lastIn = inBefore + countedIn;
        lastOut = outBefore + countedOut;
        updateReadout(stage);
        updateBuckets(lastIn + lastOut);
        // Active only while online and holding energy.
        setActive(core.online() && core.energy() > 0L);

        creditCharge(level);
    }

    /**
     * Records the ring-charged milestone once the ring counts as charged, and credits the
     * active operator on every charged tick. One-shot within an instance via
     * {@code chargeRecorded}.
     */
    private void creditCharge(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Milestones and credit are server-only, and nothing happens until the ring counts as
        // charged.
        if (!OperatorCredit.ringCharged(core.formed(), core.energy(), core.capacity())) return;
        if (!chargeRecorded) {
            chargeRecorded = true;
            MilestoneGates.record(serverLevel, ownerId(), MilestoneGates.SMES_CHARGED);
        }
        UUID operator = lastOperator().orElse(null);
        // chargeTried changes only when the operator is online, so an offline operator is tried
        // again on later charged ticks.
        if (OperatorCredit.shouldTry(true, operator, chargeTried)
                && MilestoneGates.online(serverLevel, operator)) {
            chargeTried = operator;
            MilestoneGates.credit(serverLevel, operator, MilestoneGates.SMES_CHARGED);
        }
    }

    private void updateReadout(FailureStage stage) {
        MachineStatus status;
        int readout;
        int cause;
        // Order sets precedence: failure, then lockout, then unformed, then hot, then starved,
        // then idle or running. A hot starved ring reports hot, with no-coolant as the cause.
        if (stage == FailureStage.FAILURE) {
            readout = READOUT_FAIL;
            cause = STALL_NONE;
            status = MachineStatus.BLOCKED;
        } else if (core.quenched()) {
            readout = READOUT_STALL;
            cause = STALL_LOCKED_OUT;
            status = MachineStatus.BLOCKED;
        } else if (!core.formed()) {
            readout = READOUT_STALL;
            cause = STALL_NOT_FORMED;
            status = MachineStatus.UNFORMED;
        } else if (stage != FailureStage.STABLE) {
            readout = READOUT_HOT; // cool it — warmth rising
            cause = starved ? STALL_NO_COOLANT : STALL_NONE;
            status = MachineStatus.THROTTLED;
        } else if (starved) {
            readout = READOUT_STALL;
            cause = STALL_NO_COOLANT;
            status = MachineStatus.STARVED;
        } else if (lastIn <= 0L && lastOut <= 0L) {
            readout = READOUT_REST;
            cause = STALL_NONE;
            status = MachineStatus.IDLE;
        } else {
            readout = READOUT_WORK;
            cause = STALL_NONE;
            status = MachineStatus.RUNNING;
        }
        setReadout(readout, cause, status);
    }

    private void updateBuckets(long moved) {
        long cap = core.capacity();
        // Example: energy 750 of capacity 1000 gives 750*16/1000 = 12. A full ring reads 16, and
        // no capacity reads 0.
        chargeBucket = cap <= 0L ? 0 : (int) Math.min(CHARGE_BUCKETS, core.energy() * CHARGE_BUCKETS / cap);
        // Charge and discharge share one ceiling, so a tick can move up to twice ioLimit. Any
        // movement shows at least 1. Example: ioLimit 1000, moved 500 gives 2000/2000 = 1, and
        // moved 2000 gives 4.
        ioBucket = ioLimit <= 0L || moved <= 0L ? 0
                : (int) Math.max(1L, Math.min(4L, (moved * 4L) / (ioLimit * 2L)));
        // Warmth runs 0..1000, so 350 gives bucket 3 and the cap holds it at 10.
        warmthBucket = Math.min(10, core.warmth() / 100);
        lockoutFlag = core.quenched();
    }

    @Override
    protected boolean bucketsDirty() {
        // Packs every synced field into one long so a single compare detects change. Charge takes
        // bits 0-4 (0..16 needs five bits), I/O bits 5-7, warmth bits 8-11, lockout bit 12, then
        // each ring offset's low byte from bit 13 up. Calling this updates syncedBuckets, so a
        // second call with nothing changed returns false.
        long packed = chargeBucket
                | (long) ioBucket << 5
                | (long) warmthBucket << 8
                | (lockoutFlag ? 1L : 0L) << 12
                // ring offsets as low bytes (two's complement), change-only resync
                | (long) (ringMinDx & 0xFF) << 13
                | (long) (ringMinDz & 0xFF) << 21
                | (long) (ringMaxDx & 0xFF) << 29
                | (long) (ringMaxDz & 0xFF) << 37;
        boolean dirty = packed != syncedBuckets;
        syncedBuckets = packed;
        return dirty;
    }

    @Override
    protected void writeBuckets(CompoundTag tag) {
        tag.putInt("ChargeBucket", chargeBucket);
        tag.putInt("IoBucket", ioBucket);
        tag.putInt("WarmthBucket", warmthBucket);
        tag.putBoolean("Lockout", lockoutFlag);
        tag.putInt("RingMinDx", ringMinDx);
        tag.putInt("RingMinDz", ringMinDz);
        tag.putInt("RingMaxDx", ringMaxDx);
        tag.putInt("RingMaxDz", ringMaxDz);
    }

    @Override
    protected void readBuckets(ValueInput tag) {
        chargeBucket = tag.getIntOr("ChargeBucket", 0);
        ioBucket = tag.getIntOr("IoBucket", 0);
        warmthBucket = tag.getIntOr("WarmthBucket", 0);
        lockoutFlag = tag.getBooleanOr("Lockout", false);
        ringMinDx = tag.getIntOr("RingMinDx", 0);
        ringMinDz = tag.getIntOr("RingMinDz", 0);
        ringMaxDx = tag.getIntOr("RingMaxDx", 0);
        ringMaxDz = tag.getIntOr("RingMaxDz", 0);
    }

    public int chargeBucket() { return chargeBucket; }
    public int ioBucket() { return ioBucket; }
    public int warmthBucket() { return warmthBucket; }
    public boolean lockout() { return lockoutFlag; }

    private void quenchEffects(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        server.playSound(null, pos, ModSounds.SMES_QUENCH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        // Vapour along the ring's frame (min/max offsets), every fourth edge cell.
        int i = 0;
        for (int dx = ringMinDx; dx <= ringMaxDx; dx++) {
            for (int dz = ringMinDz; dz <= ringMaxDz; dz++) {
                boolean edge = dx == ringMinDx || dx == ringMaxDx
                        || dz == ringMinDz || dz == ringMaxDz;
                // i only counts edge cells, so bursts fall on the first and every fourth edge cell
                // after it. A 5×5 ring has 16 edge cells and gets 4 bursts.
                if (!edge || (i++ % 4) != 0) continue;
                server.sendParticles(ModParticles.QUENCH_VAPOUR.get(),
                        pos.getX() + dx + 0.5, pos.getY() + 1.1, pos.getZ() + dz + 0.5,
                        2, 0.2, 0.1, 0.2, 0.01);
            }
        }
    }

    public int[] ringOffsets() {
        return new int[] {ringMinDx, ringMinDz, ringMaxDx, ringMaxDz};
    }

    // Failure bounds cover the formed ring; without one the default context applies.
    @Override
    protected FailureContext failureContext() {
        Bounds b = ring;
        // Without a formed ring the base context applies.
        if (b == null) return super.failureContext();
        return new FailureContext(
                new BlockPos(b.minX(), b.minY(), b.minZ()),
                new BlockPos(b.maxX(), b.maxY(), b.maxZ()),
                owner(), machineId());
    }

    // --- SmesMenu data slots ---
    //   0 coils   1-2 capacity per coil hi/lo   3-4 I/O per coil hi/lo   5-6 max I/O hi/lo
    //   7-8 coolant amount hi/lo   9-10 coolant capacity hi/lo   11 cryo draw per coil per 100 ticks
    //   12 warmth (0..1000)   13 warning threshold   14 unstable threshold   15 failure stage code
    //   16-17 lockout ticks hi/lo   18 quench blast enabled (1/0)   19 quench loss permille
    //   20-21 quench lockout ticks hi/lo   22-23 last in hi/lo   24-25 last out hi/lo
    //   26 formed (1/0)   27 readout code   28 stall cause
    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        FailureThresholds t = failure().thresholds();
        // Indices must match SmesMenu and EXTRA_DATA. Long values span two slots via GaugeTail
        // hi/lo pairs.
        return switch (index) {
            case 0 -> core.coils();
            case 1 -> GaugeTail.hi2(StorageConfig.smesCapacityPerCoil());
            case 2 -> GaugeTail.lo2(StorageConfig.smesCapacityPerCoil());
            case 3 -> GaugeTail.hi2(StorageConfig.smesIoPerCoil());
            case 4 -> GaugeTail.lo2(StorageConfig.smesIoPerCoil());
            case 5 -> GaugeTail.hi2(StorageConfig.smesMaxIo());
            case 6 -> GaugeTail.lo2(StorageConfig.smesMaxIo());
            case 7 -> GaugeTail.hi2(coolant.getAmount());
            case 8 -> GaugeTail.lo2(coolant.getAmount());
            case 9 -> GaugeTail.hi2(coolant.getCapacity());
            case 10 -> GaugeTail.lo2(coolant.getCapacity());
            case 11 -> StorageConfig.smesCryoPerCoilPer100Ticks();
            case 12 -> core.warmth();
            case 13 -> t.warningPermille();
            case 14 -> t.unstablePermille();
            case 15 -> failureStage().code();
            case 16 -> GaugeTail.hi2(core.lockout());
            case 17 -> GaugeTail.lo2(core.lockout());
            case 18 -> StorageConfig.smesQuenchBlast() ? 1 : 0;
            case 19 -> StorageConfig.smesQuenchLossPermille();
            case 20 -> GaugeTail.hi2(StorageConfig.smesQuenchLockoutTicks());
            case 21 -> GaugeTail.lo2(StorageConfig.smesQuenchLockoutTicks());
            case 22 -> GaugeTail.hi2(lastIn);
            case 23 -> GaugeTail.lo2(lastIn);
            case 24 -> GaugeTail.hi2(lastOut);
            case 25 -> GaugeTail.lo2(lastOut);
            case 26 -> core.formed() ? 1 : 0;
            case 27 -> readoutCode();
            case 28 -> stallCause();
            default -> 0;
        };
    }

    public long ioLimit() { return ioLimit; }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("SmesEnergy", core.energy());
        output.putInt("Warmth", core.warmth());
        output.putInt("Lockout", core.lockout());
        output.putBoolean("Quenched", core.quenched());
        coolant.save(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A tag with a non-negative Readout returns early and leaves energy, warmth, lockout, tank
        // and the recheck flag as they are.
        if (input.getIntOr("Readout", -1) >= 0) return; // payloads carrying a readout skip the core state
        // Coil count and capacity are not saved. They come back from the shape check that
        // recheckDue triggers.
        core.load(
                input.getLongOr("SmesEnergy", 0L),
                input.getIntOr("Warmth", 0),
                input.getIntOr("Lockout", 0),
                input.getBooleanOr("Quenched", false));
        coolant.load(input);
        recheckDue = true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        Level level = getLevel();
        if (level != null && !level.isClientSide()) {
            // Only the server side registers, so only it unregisters.
            MultiblockIndex.unregister(level.dimension(), worldPosition.asLong());
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.smes_controller");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Opening the menu forces a fresh shape check, so the screen reflects the current ring.
        recheckDue = true;
        return new SmesMenu(containerId, playerInventory, this, this.data);
    }
}
