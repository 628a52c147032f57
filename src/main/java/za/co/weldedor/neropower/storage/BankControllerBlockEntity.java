package za.co.weldedor.neropower.storage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.progression.OperatorCredit;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The battery bank controller: forms over the battery cells and surge banks that touch it (face to
 * face, through each other) and acts as one store. Surge banks are the fast tier that takes spikes
 * first; battery cells are the slow bulk, and each tick the bank moves energy between the tiers so
 * the fast tier sits at {@link StorageConfig#bankFastTierPermille()}.
 */
public class BankControllerBlockEntity extends StorageBlockEntity {
    /** Ticks between member scans; below the surge bank's pooled grace. */
    public static final int FORM_INTERVAL = 20;
    /**
     * Caps a scan at 128 members however large the connected block is.
     */
    public static final int MAX_MEMBERS = 128;

    /**
     * Insertion order is discovery order, so tiers list members nearest-first in a stable order.
     */
    private final Set<BlockPos> members = new LinkedHashSet<>();
    private final List<PoolMember> fast = new ArrayList<>();
    private final List<PoolMember> slow = new ArrayList<>();
    private boolean formed;
    private boolean recheckDue = true;
    private boolean capacityRecorded;
    private @Nullable UUID capacityTried;

    /** The whole pool: fast tier first both ways, then the slow tier. */
    private final NeroEnergyStorage pool = new NeroEnergyStorage() {
        @Override
        public long getAmount() {
            return sum(fast, false) + sum(slow, false);
        }

        @Override
        public long getCapacity() {
            return sum(fast, true) + sum(slow, true);
        }

        @Override
        public long insert(long amount, boolean simulate) {
            // The fast tier is offered the amount first; only the rest goes to the slow tier.
            long moved = moveTier(fast, amount, simulate, true);
            return moved + moveTier(slow, amount - moved, simulate, true);
        }

        @Override
        public long extract(long amount, boolean simulate) {
            long moved = moveTier(fast, amount, simulate, false);
            return moved + moveTier(slow, amount - moved, simulate, false);
        }
    };
    private final FlowMeter meter = new FlowMeter(pool);

    public BankControllerBlockEntity(BlockPos pos, BlockState state) {
        super(StorageContent.BATTERY_BANK_CONTROLLER.get(), pos, state, 0, 0, 0);
        setupSideConfig(SideConfig.builder().channel(Channel.ENERGY).defaultPreset(SidePreset.STORAGE)
                .autoEject(Channel.ENERGY, false).build());
    }

    /** The pool, metered. */
    @Override
    public NeroEnergyStorage getEnergy() {
        return meter;
    }

    /** True while at least one cell or surge bank belongs to the bank. */
    public boolean formed() {
        return formed;
    }

    @Override
    public void invalidateThermalLinks() {
        recheckDue = true;
    }

    private static long sum(List<PoolMember> tier, boolean capacity) {
        long total = 0L;
        for (PoolMember m : tier) {
            total += capacity ? m.poolBuffer().getCapacity() : m.poolBuffer().getAmount();
        }
        return total;
    }

    /** Moves up to {@code amount} into or out of a tier, shared by capacity, each member within its IO. */
    private static long moveTier(List<PoolMember> tier, long amount, boolean simulate, boolean in) {
        // rest is the capacity of this member and those after it, and amount - moved is recomputed
        // each step. What earlier members could not take is offered to later ones.
        long rest = sum(tier, true);
        long moved = 0L;
        for (PoolMember m : tier) {
            NeroEnergyStorage buffer = m.poolBuffer();
            long capacity = buffer.getCapacity();
            long ask = Math.min(m.poolIo(), PoolMath.share(amount - moved, capacity, rest));
            rest -= capacity;
            // A removed member is skipped but its capacity still leaves rest, so its share moves
            // on to later members.
            if (ask > 0L && !m.isRemoved()) {
                moved += in ? buffer.insert(ask, simulate) : buffer.extract(ask, simulate);
            }
        }
        return moved;
    }

    /** Finds the members: pool members reached face to face from the controller. */
    private void form(Level level, BlockPos pos) {
        members.clear();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The controller is marked seen so it never becomes its own member.
        seen.add(pos);
        queue.add(pos);
        while (!queue.isEmpty() && members.size() < MAX_MEMBERS) {
            BlockPos at = queue.poll();
            for (Direction side : Direction.values()) {
                BlockPos next = at.relative(side);
                // The cap is checked per neighbour too, so one node cannot push the set past
                // MAX_MEMBERS. Unloaded positions are not entered.
                if (members.size() < MAX_MEMBERS && seen.add(next) && level.isLoaded(next)
                        && level.getBlockEntity(next) instanceof PoolMember) {
                    members.add(next);
                    queue.add(next);
                }
            }
        }
    }

    /** Sorts the live members into tiers; a vanished member forces a new scan. */
    private void resolve(Level level) {
        fast.clear();
        slow.clear();
        for (BlockPos at : members) {
            // A member that vanished or changed type sets recheckDue, so the next tick rescans.
            if (level.getBlockEntity(at) instanceof PoolMember m && !m.isRemoved()) {
                (m.fastTier() ? fast : slow).add(m);
            } else {
                recheckDue = true;
            }
        }
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        long now = level.getGameTime();
        // A full scan runs every FORM_INTERVAL ticks, or on the next tick after a neighbour change
        // or a vanished member.
        boolean scan = recheckDue || now % FORM_INTERVAL == 0L;
        if (scan) {
            recheckDue = false;
            form(level, pos);
        }
        // Resolving runs every tick, because members may be removed between scans.
        resolve(level);
        formed = !members.isEmpty();
        if (scan) {
            for (List<PoolMember> tier : List.of(fast, slow)) {
                for (PoolMember m : tier) {
                    // Pooled notices go out only on scan ticks, at least every FORM_INTERVAL ticks
                    // while formed.
                    if (m instanceof SurgeBankBlockEntity surge) surge.notePooled(now, members.size());
                    if (m instanceof BatteryCellBlockEntity cell) cell.notePooled(now);
                }
            }
        }
        meter.roll();
        balance();
        // members::contains keeps the bank from pushing into its own cells and surge banks.
        StorageEnergy.pushToNeighbours(level, pos, meter, StorageConfig.bankIo(), sideConfig(), members::contains, -1);

        long stored = pool.getAmount();
        long capacity = pool.getCapacity();
        setActive(formed && stored > 0L);
        if (!formed) {
            setReadout(READOUT_STALL, STALL_NOT_FORMED, MachineStatus.UNFORMED);
        } else if (stored >= capacity) {
            setReadout(READOUT_STALL, STALL_BUFFER_FULL, MachineStatus.BLOCKED);
        } else if (stored <= 0L) {
            setReadout(READOUT_STALL, STALL_NO_POWER, MachineStatus.NO_ENERGY);
        } else if (meter.lastIn() > 0L || meter.lastOut() > 0L) {
            setReadout(READOUT_WORK, STALL_NONE, MachineStatus.RUNNING);
        } else {
            setReadout(READOUT_REST, STALL_NONE, MachineStatus.IDLE);
        }
        creditCapacity(level, capacity);
    }

    /** Moves energy between the tiers so the fast tier settles at its target fill. */
    private void balance() {
        long delta = PoolMath.rebalance(sum(fast, false), sum(fast, true),
                StorageConfig.bankFastTierPermille(), StorageConfig.bankIo());
        // A positive delta drains fast into slow and a negative one the reverse; with no slow tier
        // there is nothing to balance against.
        if (delta == 0L || slow.isEmpty()) return;
        List<PoolMember> from = delta > 0L ? fast : slow;
        List<PoolMember> to = delta > 0L ? slow : fast;
        // Simulates what the source can give and how much of that the target accepts, then moves
        // only that much for real.
        long fits = moveTier(to, moveTier(from, Math.abs(delta), true, false), true, true);
        long taken = moveTier(from, fits, false, false);
        long put = moveTier(to, taken, false, true);
        // Anything the target refused goes back to the source tier.
        if (put < taken) moveTier(from, taken - put, false, true);
    }

    /** Records the bank-capacity milestone once, then credits the operator. */
    private void creditCapacity(Level level, long capacity) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!OperatorCredit.bankCapacity(formed, capacity, StorageConfig.bankCapacityMilestone())) return;
        // The milestone is recorded once per controller instance.
        if (!capacityRecorded) {
            capacityRecorded = true;
            MilestoneGates.record(serverLevel, ownerId(), MilestoneGates.BANK_CAPACITY);
        }
        UUID operator = lastOperator().orElse(null);
        if (OperatorCredit.shouldTry(true, operator, capacityTried) && MilestoneGates.online(serverLevel, operator)) {
            // The operator last tried is remembered and handed back to shouldTry on later ticks.
            capacityTried = operator;
            MilestoneGates.credit(serverLevel, operator, MilestoneGates.BANK_CAPACITY);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.neropower.battery_bank_controller");
    }

    /** The bank has no screen. */
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // Returning null gives the bank no screen.
        return null;
    }
}
