package za.co.weldedor.neropower.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Surge bank: a fast-tier pool member with one charge slot. It charges the item in the slot
 * and pushes energy out to its neighbours; a meter counts the flow in and out.
 */
public class SurgeBankBlockEntity extends StorageBlockEntity implements PoolMember {
    /**
     * Extra data words: readout, stall cause, flow in and out (two words each), pooled flag
     * and pool member count.
     */
    public static final int EXTRA_DATA = 8;

    /** Ticks after the last pool declaration during which the bank still counts as pooled. */
    private static final int POOLED_GRACE = 45;

    /**
     * Every public view of the buffer goes through this meter, so pool transfers, charging and
     * pushes are all counted.
     */
    private final FlowMeter meter;

    /** Last game time a pool host declared this bank. */
    private long pooledAt = Long.MIN_VALUE;

    /** Member count reported with the last declaration. */
    private int bankMembers;

    /** One machine slot: the charge slot. */
    public SurgeBankBlockEntity(BlockPos pos, BlockState state) {
        super(StorageContent.SURGE_BANK.get(), pos, state, 1,
                StorageConfig.surgeBankCapacity(), StorageConfig.surgeBankIo());
        this.meter = new FlowMeter(energyBuffer());
        setupSideConfig(SideConfig.builder().channel(Channel.ENERGY).defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, false).build());
    }

    /** The metered buffer, so all flow in and out is counted. */
    @Override
    public NeroEnergyStorage getEnergy() {
        return meter;
    }

    /** The buffer the pool moves energy through. */
    @Override
    public NeroEnergyStorage poolBuffer() {
        return meter;
    }

    /** Called by a pool host when it counts this bank. */
    public void notePooled(long gameTime, int members) {
        pooledAt = gameTime;
        bankMembers = members;
    }

    /** True if a pool host declared this bank within the grace period. */
    public boolean pooled() {
        // Without the sentinel check, gameTime minus Long.MIN_VALUE overflows to a negative value
        // and a never-declared bank would read as pooled. Declared at tick 100, it stays pooled
        // through tick 145.
        return level != null && pooledAt != Long.MIN_VALUE && level.getGameTime() - pooledAt <= POOLED_GRACE;
    }

    @Override
    public long poolIo() {
        return StorageConfig.surgeBankIo();
    }

    /** The bank belongs to the pool's fast tier. */
    public boolean fastTier() {
        return true;
    }

    /** Only chargeable items go into the charge slot. */
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        return slot == ChargeSlot.SLOT && ChargeSlot.accepts(stack);
    }

    public boolean canTakeMachineItem(int slot) {
        return slot == ChargeSlot.SLOT && ChargeSlot.canTake(getItem(slot));
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // The meter is rolled before the readout reads lastIn and lastOut.
        meter.roll();
        long stored = getEnergy().getAmount();
        long storageCapacity = getEnergy().getCapacity();
        // Active only while holding charge.
        boolean charged = stored > 0L;
        setActive(charged);
        // The zero-capacity guard stops an empty zero-capacity buffer (0 >= 0) from showing as
        // full; it falls through to no power instead.
        if (storageCapacity > 0L && stored >= storageCapacity) {
            setReadout(READOUT_STALL, STALL_BUFFER_FULL, MachineStatus.BLOCKED);
        } else if (!charged) {
            setReadout(READOUT_STALL, STALL_NO_POWER, MachineStatus.NO_ENERGY);
        } else if (meter.lastIn() > 0L || meter.lastOut() > 0L) {
            setReadout(READOUT_WORK, STALL_NONE, MachineStatus.RUNNING);
        } else {
            setReadout(READOUT_REST, STALL_NONE, MachineStatus.IDLE);
        }
        // Update the fill state only when the bucket changes.
        int cans = PoolMath.bucket(stored, storageCapacity, SurgeBankBlock.CAN_LEVELS);
        // Skipping unchanged buckets avoids a block update every tick. The property check covers a
        // state without CANS.
        if (state.hasProperty(SurgeBankBlock.CANS) && state.getValue(SurgeBankBlock.CANS) != cans) {
            level.setBlock(pos, state.setValue(SurgeBankBlock.CANS, cans), Block.UPDATE_CLIENTS);
        }
        // Charge the item in the charge slot.
        if (ChargeSlot.charge(getItem(ChargeSlot.SLOT), meter, poolIo()) > 0L) {
            setChanged();
        }
        // Push energy out to the neighbours.
        StorageEnergy.pushToNeighbours(level, pos, meter, poolIo(), sideConfig(), null, -1);
    }

    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        return switch (index) {
            case 0 -> readoutCode();
            case 1 -> stallCause();
            // Each flow value is split across two data words, high part first.
            case 2 -> GaugeTail.hi2(meter.lastIn());
            case 3 -> GaugeTail.lo2(meter.lastIn());
            case 4 -> GaugeTail.hi2(meter.lastOut());
            case 5 -> GaugeTail.lo2(meter.lastOut());
            case 6 -> pooled() ? 1 : 0;
            // The count is capped at Short.MAX_VALUE to fit a synced data slot. Both pool words
            // read 0 once the grace period lapses, so a stale count is not shown.
            case 7 -> pooled() ? Math.min(Short.MAX_VALUE, bankMembers) : 0;
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.surge_bank");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new SurgeBankMenu(id, inventory, this, data);
    }
}
