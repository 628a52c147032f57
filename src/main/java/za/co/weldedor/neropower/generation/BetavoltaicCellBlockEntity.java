/*
 * Runs a generator block entity that turns a capsule in its single slot into energy. Each tick,
 * tickMachine asks BetavoltaicCore for a Step from the slot's capsule state and the buffer's free
 * room. It then applies that step: it generates energy, may swap in a spent capsule, updates the
 * block's visual and reported status, and pushes energy to neighbours. The core's used-tick count
 * is the shared state: it resets whenever the slot's item type changes, is saved as CapsuleTicks,
 * and is read back for the gauges. Step results feed two sync paths: render extras, which are
 * compared against the last synced values, and container data for the menu, where each tick count
 * travels split across two indexes.
 */
package za.co.weldedor.neropower.generation;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.machine.MachineEnergy;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Betavoltaic Cell — a generator. A capsule inserted into the slot bleeds power into the
 * buffer over its lifetime; an empty or spent capsule leaves the machine {@code STARVED}.
 * Removing the cell with a part-used capsule leaves a spent capsule behind.
 */
public class BetavoltaicCellBlockEntity extends NeroPowerMachineBlockEntity {

    public static final int CAPSULE_SLOT = 0;

    // Gauge container data: two two-word gauge pairs, then single values.
    public static final int D_TICKS_P = 0;
    /**
     * Each gauge pair takes two indexes, so ticks left use 0 and 1 and the fresh-capsule lifetime
     * uses 2 and 3; extraData splits the value with hi2 at the even index and lo2 at the odd one.
     */
    public static final int D_TICKS_MAX_P = 2;
    public static final int D_OUTPUT = 4;
    public static final int D_STATE = 5;
    public static final int D_READOUT = 6;
    public static final int D_STALL = 7; // stall cause for the menu
    /**
     * Number of extra data indexes reported through extraData; the menu reads the same indexes
     * through these constants.
     */
    public static final int D_COUNT = 8;

    private final BetavoltaicCore core = new BetavoltaicCore();

    private int output;
    private int readout;
    private int stallCause;
    /**
     * Starting at -1 makes the first renderSyncDirty call report a change unless both readout and
     * stall cause are also -1.
     */
    private int syncedReadout = -1;
    private int syncedStall = -1;

    public BetavoltaicCellBlockEntity(final BlockPos pos, final BlockState state) {
        super(GenerationContent.BETAVOLTAIC_CELL_TYPE.get(), pos, state, 1);
        // One slot serves both the input and output item groups, so the same slot receives live
        // capsules and gives back spent ones.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .channel(Channel.ITEM, SlotGroup.of("input", CAPSULE_SLOT), SlotGroup.of("output", CAPSULE_SLOT))
                .defaultPreset(SidePreset.GENERATOR)
                .autoEject(Channel.ENERGY, true)
                .build());
    }

    // --- capsule state ----------------------------------------------------------------

    public int capsuleState() {
        // Only the item type decides the state; neither the stack count nor the core's used ticks
        // affect it.
        final ItemStack stack = items.get(CAPSULE_SLOT);
        if (stack.is(BackEndContent.BETA_CAPSULE.get())) return BetavoltaicCore.STATE_LIVE;
        if (stack.is(BackEndContent.SPENT_BETA_CAPSULE.get())) return BetavoltaicCore.STATE_SPENT;
        return BetavoltaicCore.STATE_NONE;
    }

    /** Visual: WORKING while bleeding, STARVED with a spent capsule, IDLE otherwise. */
    static NeroPowerMachineBlock.VisualStatus visualStatus(final int capsuleState, final boolean working) {
        if (working) return NeroPowerMachineBlock.VisualStatus.WORKING;
        return capsuleState == BetavoltaicCore.STATE_SPENT
                ? NeroPowerMachineBlock.VisualStatus.STARVED
                : NeroPowerMachineBlock.VisualStatus.IDLE;
    }

    @Override
    public boolean shedable() {
        return false;
    }

    @Override
    protected void tickMachine(final Level level, final BlockPos pos, final BlockState state) {
        // Free room is clamped at 0 so an overfilled buffer reads as full. Generation is all or
        // nothing: with room 10 and a rate of 20, the core stalls as BUFFER_FULL instead of adding
        // 10.
        final long room = Math.max(0L, getEnergy().getCapacity() - getEnergy().getAmount());
        final BetavoltaicCore.Step step = core.tick(
                capsuleState(), room, GenerationConfig.betavoltaicNePerTick(), GenerationConfig.betavoltaicCapsuleTicks());

        if (step.generate() > 0) energyBuffer().generate(step.generate());
        if (step.spendCapsule()) spendCapsule(level, pos);
        // While working, the block is marked dirty only when game time is a multiple of 200, so
        // the used count is flagged for saving at that interval; spendCapsule marks it at once.
        if (step.working() && level.getGameTime() % 200 == 0) setChanged();

        output = step.generate();
        stallCause = step.cause();
        readout = GenerationReadout.readout(step.working(), step.cause());
        // capsuleState() is read again because spendCapsule may have just put a spent capsule in
        // the slot. On that tick working is still true, so the visual shows WORKING and turns
        // STARVED on the next tick.
        NeroPowerMachineBlock.applyStatus(level, pos, visualStatus(capsuleState(), step.working()));

        // Public status for the menu/probe: no fuel is STARVED, a full buffer is BLOCKED.
        if (step.cause() == GenerationReadout.CAUSE_NO_FUEL) {
            reportStatus(MachineStatus.STARVED);
        } else if (step.cause() == GenerationReadout.CAUSE_BUFFER_FULL) {
            reportStatus(MachineStatus.BLOCKED);
        }

        setActive(step.working());
        // Pushing runs on every tick, stalled or not, so a full buffer can drain to neighbours and
        // let generation resume.
        MachineEnergy.pushToNeighbours(level, pos, energyBuffer(), MachineSettings.machineMaxTransfer(), sideConfig());
    }

    /** Swap the burnt-out capsule for a spent one; with a stack, the spent one is dropped above. */
    private void spendCapsule(final Level level, final BlockPos pos) {
        final ItemStack stack = items.get(CAPSULE_SLOT);
        final ItemStack spent = new ItemStack(BackEndContent.SPENT_BETA_CAPSULE.get());
        // A single capsule is replaced in place. With a larger stack, one capsule is consumed and
        // the spent one drops at the top centre of the block, leaving the rest live.
        if (stack.getCount() <= 1) {
            // items.set bypasses the setItem override, so core.reset below must be called
            // explicitly.
            items.set(CAPSULE_SLOT, spent);
        } else {
            stack.shrink(1);
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, spent);
        }
        core.reset();
        setChanged();
    }

    // --- removal ----------------------------------------------------------------------

    /**
     * Seal a single LIVE capsule that has been partly consumed before the cell is
     * destroyed: it drops as a spent one instead of re-inserting at full life. A fresh
     * capsule is left untouched.
     */
    void sealOnRemoval() {
        // A stack of more than one is left as is, even when ticks have been drawn.
        if (capsuleState() == BetavoltaicCore.STATE_LIVE && core.used() > 0
                && items.get(CAPSULE_SLOT).getCount() == 1) {
            items.set(CAPSULE_SLOT, new ItemStack(BackEndContent.SPENT_BETA_CAPSULE.get()));
            core.reset();
        }
    }

    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        // Sealing runs before the base call so that the call already finds the spent capsule in
        // the slot.
        sealOnRemoval();
        super.preRemoveSideEffects(pos, state);
    }

    @Override
    public boolean canPlaceMachineItem(final int slot, final ItemStack stack) {
        // Only a live capsule is accepted, and only into an empty slot, so a spent capsule must
        // come out before a new one goes in.
        return slot == CAPSULE_SLOT
                && items.get(CAPSULE_SLOT).isEmpty()
                && stack.is(BackEndContent.BETA_CAPSULE.get());
    }

    @Override
    public boolean canTakeMachineItem(final int slot) {
        // Only the spent bottle comes back out; a live capsule is the cell's fuel and stays put.
        return slot == CAPSULE_SLOT
                && items.get(CAPSULE_SLOT).is(BackEndContent.SPENT_BETA_CAPSULE.get());
    }

    @Override
    public void setItem(final int slot, final ItemStack stack) {
        // This is computed before super.setItem, since afterwards the slot holds the new stack.
        // isSameItem compares item type only, so swapping in another live capsule or changing the
        // count keeps the used count, while emptying the slot or going from live to spent resets
        // it.
        final boolean changed = slot == CAPSULE_SLOT && !ItemStack.isSameItem(items.get(CAPSULE_SLOT), stack);
        super.setItem(slot, stack);
        if (changed) core.reset();
    }

    // --- render read-out + sync ---------------------------------------------------------

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    @Override
    protected boolean renderSyncDirty() {
        // Returns true once per change and records the new values, so later calls return false
        // until the readout or stall cause changes again.
        final boolean dirty = readout != syncedReadout || stallCause != syncedStall;
        if (dirty) {
            syncedReadout = readout;
            syncedStall = stallCause;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(final CompoundTag tag) {
        // These keys must match readRenderExtras, where a missing key reads back as 0.
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
    }

    @Override
    protected void readRenderExtras(final ValueInput input) {
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", 0);
    }

    // --- gauge sync -------------------------------------------------------------------

    @Override
    protected int extraDataCount() {
        return D_COUNT;
    }

    @Override
    protected int extraData(final int index) {
        final int maxTicks = GenerationConfig.betavoltaicCapsuleTicks();
        final long value = switch (index) {
            // Ticks left are sent only for a live capsule; a spent or missing capsule shows 0
            // left.
            case D_TICKS_P, D_TICKS_P + 1 -> capsuleState() == BetavoltaicCore.STATE_LIVE ? core.left(maxTicks) : 0L;
            case D_TICKS_MAX_P, D_TICKS_MAX_P + 1 -> maxTicks;
            case D_OUTPUT -> output;
            case D_STATE -> capsuleState();
            case D_READOUT -> readout;
            case D_STALL -> stallCause;
            default -> 0L;
        };
        if (index >= 0 && index < 4) {
            // Values at indexes 0 to 3 are split across their pair, and the menu's pair rejoins
            // them with GaugeTail.join.
            return index % 2 == 0 ? GaugeTail.hi2(value) : GaugeTail.lo2(value);
        }
        // Single values are clamped to 0..32767: an output of 40000 is sent as 32767, and -5 is
        // sent as 0.
        return (int) Math.max(0L, Math.min(Short.MAX_VALUE, value));
    }

    // --- persistence ------------------------------------------------------------------

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        // used is capped at Integer.MAX_VALUE to fit an int; on load, the core clamps negative
        // values back to 0.
        output.putInt("CapsuleTicks", (int) Math.min(Integer.MAX_VALUE, core.used()));
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as 0, the same as a fresh capsule.
        core.load(input.getIntOr("CapsuleTicks", 0));
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.betavoltaic_cell");
    }

    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory playerInventory, final Player player) {
        // Passing this block entity as the container makes the menu's capsule slot ask it whether
        // an item may be placed.
        return new BetavoltaicCellMenu(containerId, playerInventory, this, data);
    }
}
