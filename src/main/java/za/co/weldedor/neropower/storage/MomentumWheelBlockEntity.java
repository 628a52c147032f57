/*
 * Runs a momentum-wheel energy store that leaks a share of its charge at fixed intervals and
 * reports its state to a menu. Each tick it rolls the flow meter, applies any due loss, sets the
 * active flag and readout from the stored amount and last flows, works out a charge bucket and
 * pushes energy to neighbours. The bucket is sent to clients only when it changes, and seven
 * integer slots carry the readout, the flows and the loss rate to the menu.
 */
package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

public class MomentumWheelBlockEntity extends StorageBlockEntity {

    public static final int EXTRA_DATA = 7;

    /**
     * The meter wraps the buffer and is what getEnergy exposes, so outside transfers are counted
     * as flow while the leak below bypasses it.
     */
    private final FlowMeter meter = new FlowMeter(energyBuffer());
    // Stagger losses across blocks so they are not all draining on the same tick.
    private final int lossPhase = Math.floorMod(System.identityHashCode(this), MomentumMath.LOSS_INTERVAL);
    private int chargeBucket;
    /**
     * Starts at -1 while chargeBucket starts at 0, so the first dirty check always reports a
     * change.
     */
    private int syncedChargeBucket = -1;

    public MomentumWheelBlockEntity(BlockPos pos, BlockState state) {
        super(StorageContent.MOMENTUM_WHEEL.get(), pos, state, 0,
                StorageConfig.momentumWheelCapacity(), StorageConfig.momentumWheelIo());
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, false)
                .build());
    }

    @Override
    public NeroEnergyStorage getEnergy() {
        return meter;
    }

    public int chargeBucket() {
        return chargeBucket;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Rolled before the readout reads lastIn and lastOut further down this tick.
        meter.roll();

        long stored = energyBuffer().getAmount();
        // With an interval of 20 and a phase of 7, this fires when game time mod 20 is 13, so each
        // wheel drains once per interval.
        if ((level.getGameTime() + lossPhase) % MomentumMath.LOSS_INTERVAL == 0L) {
            long loss = MomentumMath.lossPerSecond(stored, StorageConfig.momentumWheelLossPermillePerSecond());
            if (loss > 0L) {
                // Leakage is taken from the buffer directly, not through the output meter.
                energyBuffer().consume((int) Math.min(Integer.MAX_VALUE, loss));
                // Re-read so the readout and charge bucket use the amount after the loss.
                stored = energyBuffer().getAmount();
            }
        }
        long capacity = energyBuffer().getCapacity();

        boolean spinning = stored > 0L;
        setActive(spinning);
        // A zero capacity never counts as full, so it falls through to the flow checks.
        if (capacity > 0L && stored >= capacity) {
            setReadout(READOUT_STALL, STALL_BUFFER_FULL, MachineStatus.BLOCKED);
        } else if (meter.lastIn() > 0L || meter.lastOut() > 0L) {
            setReadout(READOUT_WORK, STALL_NONE, MachineStatus.RUNNING);
        } else {
            setReadout(READOUT_REST, STALL_NONE, spinning ? MachineStatus.IDLE : MachineStatus.NO_ENERGY);
        }

        chargeBucket = MomentumMath.chargeBucket(stored, capacity);
        StorageEnergy.pushToNeighbours(level, pos, meter,
                StorageConfig.momentumWheelIo(), sideConfig(), null, -1);
    }

    @Override
    protected boolean bucketsDirty() {
        boolean dirty = chargeBucket != syncedChargeBucket;
        // Marks the bucket as synced, so a second call in a row returns false.
        syncedChargeBucket = chargeBucket;
        return dirty;
    }

    @Override
    protected void writeBuckets(CompoundTag tag) {
        tag.putInt("ChargeBucket", chargeBucket);
    }

    @Override
    protected void readBuckets(ValueInput input) {
        // A missing key gives bucket 0.
        chargeBucket = input.getIntOr("ChargeBucket", 0);
    }

    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        // Each long flow value takes two slots, a high and a low part, and the seven cases must
        // stay in step with EXTRA_DATA.
        return switch (index) {
            case 0 -> readoutCode();
            case 1 -> stallCause();
            case 2 -> GaugeTail.hi2(meter.lastIn());
            case 3 -> GaugeTail.lo2(meter.lastIn());
            case 4 -> GaugeTail.hi2(meter.lastOut());
            case 5 -> GaugeTail.lo2(meter.lastOut());
            case 6 -> StorageConfig.momentumWheelLossPermillePerSecond();
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.momentum_wheel");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new MomentumWheelMenu(containerId, playerInventory, this, data);
    }
}
