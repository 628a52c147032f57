/*
 * A battery cell block entity whose capacity and rate come from its block's tier. Each tick it
 * picks a readout status from its fill and flow, and it keeps the block's CHARGE property in step
 * with a 0 to 4 fill level. Unless a bank controller declared it within the last 45 ticks, it also
 * pushes energy to its neighbours itself. Both getEnergy and poolBuffer hand out the same
 * FlowMeter around the buffer. Flow is therefore counted whether neighbours, the cell or a bank
 * move the energy.
 */
package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * A battery cell: a slow-tier pool member sized by its block's {@link BatteryTier}. Standing alone
 * it pushes energy to its neighbours; under a bank controller the bank moves its energy.
 */
public class BatteryCellBlockEntity extends StorageBlockEntity implements PoolMember {

    /** Ticks after the last pool declaration during which the cell still counts as pooled. */
    private static final int POOLED_GRACE = 45;

    private final BatteryTier tier;
    private final FlowMeter meter;
    /**
     * Long.MIN_VALUE means the cell was never pooled. pooled() tests for it explicitly because the
     * game time minus MIN_VALUE would overflow to a negative number and wrongly pass the grace
     * check.
     */
    private long pooledAt = Long.MIN_VALUE;

    public BatteryCellBlockEntity(BlockPos pos, BlockState state) {
        // The tier comes from the block, so the state must belong to a BatteryCellBlock, or the
        // cast throws.
        this(pos, state, ((BatteryCellBlock) state.getBlock()).tier());
    }

    private BatteryCellBlockEntity(BlockPos pos, BlockState state, BatteryTier tier) {
        super(StorageContent.BATTERY_CELL.get(), pos, state, 0, tier.capacity(), tier.io());
        this.tier = tier;
        this.meter = new FlowMeter(energyBuffer());
        // Energy auto-eject is turned off. The cell pushes through StorageEnergy in tickMachine
        // instead, and only when it is not pooled.
        setupSideConfig(SideConfig.builder().channel(Channel.ENERGY).defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, false).build());
    }

    @Override
    public NeroEnergyStorage getEnergy() {
        return meter;
    }

    @Override
    public NeroEnergyStorage poolBuffer() {
        return meter;
    }

    @Override
    public long poolIo() {
        return tier.io();
    }

    @Override
    public boolean fastTier() {
        return false;
    }

    /** Called by a bank controller when it counts this cell. */
    public void notePooled(long gameTime) {
        pooledAt = gameTime;
    }

    /** True if a bank controller declared this cell within the grace period. */
    public boolean pooled() {
        // Example: pooled at tick 1000, the cell still counts as pooled at tick 1045 (45 is within
        // the limit) but not at 1046. It is never pooled while level is null.
        return level != null && pooledAt != Long.MIN_VALUE && level.getGameTime() - pooledAt <= POOLED_GRACE;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        meter.roll();
        long stored = meter.getAmount();
        long capacity = meter.getCapacity();
        setActive(stored > 0L);
        // A full buffer is checked before an empty one. With zero capacity the full branch is
        // skipped, so the cell reads as having no power.
        if (capacity > 0L && stored >= capacity) {
            setReadout(READOUT_STALL, STALL_BUFFER_FULL, MachineStatus.BLOCKED);
        } else if (stored <= 0L) {
            setReadout(READOUT_STALL, STALL_NO_POWER, MachineStatus.NO_ENERGY);
        } else if (meter.lastIn() > 0L || meter.lastOut() > 0L) {
            setReadout(READOUT_WORK, STALL_NONE, MachineStatus.RUNNING);
        } else {
            setReadout(READOUT_REST, STALL_NONE, MachineStatus.IDLE);
        }
        // Example: 30,000 stored of 100,000 gives 30000 * 4 / 100000, which floors to 1, and a
        // full cell gives 4. The block is only updated when the level changes, so it is not
        // rewritten every tick.
        int charge = PoolMath.bucket(stored, capacity, 4);
        if (state.hasProperty(BatteryCellBlock.CHARGE) && state.getValue(BatteryCellBlock.CHARGE) != charge) {
            level.setBlock(pos, state.setValue(BatteryCellBlock.CHARGE, charge), Block.UPDATE_CLIENTS);
        }
        // While a bank counts this cell, the bank moves its energy, and the cell skips its own
        // push so the energy is not moved twice.
        if (!pooled()) {
            // The push goes through the meter, so it is counted as outflow, and it is capped at
            // this tier's IO per tick.
            StorageEnergy.pushToNeighbours(level, pos, meter, poolIo(), sideConfig(), null, -1);
        }
    }

    @Override
    public Component getDisplayName() {
        // The name key includes the tier, for example block.neropower.battery_cell_basic.
        return Component.translatable("block.neropower.battery_cell_" + tier.key());
    }

    /** A battery cell has no screen. */
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // Returning null means no menu is opened for this cell.
        return null;
    }
}
