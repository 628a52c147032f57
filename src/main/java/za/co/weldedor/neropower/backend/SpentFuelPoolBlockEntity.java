/*
 * Runs a pool machine that takes hot spent fuel rods in four slots and turns each into a spent
 * fuel rod once its per-slot cooling counter reaches the configured cool time. Each server tick it
 * counts hot rods, adds heat per rod, removes heat per touching water source and advances the
 * failure stage. Counters advance only while the stage is stable, and they are reset whenever a
 * slot's stack is replaced or emptied. The menu reads pool state through the numbered extra-data
 * indices, while the renderer gets a packed render value that triggers a re-sync when it changes.
 * The entity registers as a radiation emitter on its first tick, unregisters on removal, and emits
 * only at the failure stage.
 */
package za.co.weldedor.neropower.backend;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.neropower.failure.FailureAction;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.failure.FailureThresholds;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.radiation.RadiationConfig;
import za.co.weldedor.neropower.registry.ModParticles;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The spent fuel pool - hot spent fuel rods in, spent fuel rods out. Each hot rod
 * cools while the pool is stable; touching water sources carry the decay heat away.
 * A failed pool irradiates.
 */
public class SpentFuelPoolBlockEntity extends NeroPowerMachineBlockEntity implements RadiationEmitter {
    /**
     * Water contacts are recounted once per this many ticks, shifted by exchangePhase, so
     * neighbour scans are not made every tick.
     */
    static final int CONTACT_REFRESH_TICKS = 20;
    private final int[] cooling = new int[PoolMath.SLOTS];   // cooling ticks per hot-rod slot
    /**
     * -1 means not yet counted; it forces a count on the first tick, and waterContacts reports 0
     * until then.
     */
    private int contacts = -1;
    /** The packed render state last shipped to clients; a change triggers a re-sync. */
    private int syncedRender = -1;
    /** Per-slot cool step the renderer reads, clamped to 0..4 to fit the render
     * sync's 3-bit field. */
    private final int[] clientCoolStep = new int[PoolMath.SLOTS];
    private int clientContacts;
    /**
     * Set on the first tick so the emitter is added once; setRemoved only removes it if it was
     * added.
     */
    private boolean emitterRegistered;
    /** The status readout shown by the block. */
    private int readout;
    /** Why the pool is stalled, from {@link BackEndReadout#poolCause}. */
    private int stallCause;

    public SpentFuelPoolBlockEntity(BlockPos pos, BlockState state) {
        super(BackEndContent.SPENT_FUEL_POOL_TYPE.get(), pos, state, PoolMath.SLOTS, 0, 0);
        // The same four slots serve as both item input and output, so automation inserts hot rods
        // and pulls spent rods from one group.
        SlotGroup rods = SlotGroup.of("rods", new int[]{0, 1, 2, 3});
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ITEM, rods, rods)
                .defaultPreset(SidePreset.STORAGE)
                .build());
    }

    /**
     * Matches by the item's registry key, so any stack of that registered item counts whatever its
     * count or components.
     */
    public static boolean isHotRod(ItemStack stack) {
        return !stack.isEmpty() && BackEndContent.HOT_SPENT_FUEL_ROD_ID.equals(
                BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    @Override
    public boolean shedable() {
        return false;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        if (!emitterRegistered) {
            emitterRegistered = true;
            BackEndHooks.emitters().add(level, this);
        }
        // Recounts when unset or when game time plus the phase is a multiple of 20.
        if (contacts < 0 || (level.getGameTime() + exchangePhase()) % CONTACT_REFRESH_TICKS == 0) {
            contacts = countWaterContacts(level, pos);
        }
        int hot = 0;
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            if (isHotRod(items.get(i))) {
                hot++;
            }
        }

        // Hot rods heat the pool; each water contact cools it
        int in = PoolMath.heatIn(hot, BackEndConfig.poolRodHeatPerTick());
        if (in > 0) {
            // Heat is clamped to capacity, so many hot rods with no water saturate rather than
            // overflow.
            heat = Math.min(heatCapacity(), heat + in);
            setChanged();
        }
        int out = PoolMath.heatOut(contacts, BackEndConfig.poolCoolingPerContact());
        if (out > 0) {
            extractHeat(out, ambient());
        }

        // Rods only cool while the pool is stable; an unstable or dry pool with hot
        // rods bubbles and boils
        FailureStage stage = tickFailure(level, pos);
        boolean calm = stage == FailureStage.STABLE;
        // Bubbles and boil sound play only on the server, only with hot rods present, and only
        // when the pool is unstable or has no water contact.
        if (hot > 0 && (!calm || contacts == 0) && level instanceof ServerLevel sl) {
            long t = level.getGameTime() + exchangePhase();
            // With t counted from the phase-shifted time, particles come every 10 ticks and the
            // sound every 40.
            if (t % 10 == 0) {
                sl.sendParticles(ModParticles.POOL_BUBBLE.get(),
                        pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                        3, 0.25, 0.05, 0.25, 0.01);
            }
            if (t % 40 == 0) {
                level.playSound(null, pos, ModSounds.POOL_BOIL.get(), SoundSource.BLOCKS, 0.7F, 1.0F);
            }
        }

        int coolTicks = BackEndConfig.poolCoolTicks();
        int best = 0;
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            // Clearing the counter of non-hot slots means a rod placed later starts cooling from
            // zero.
            if (!isHotRod(items.get(i))) {
                cooling[i] = 0;
                continue;
            }
            cooling[i] = PoolMath.advance(cooling[i], calm);
            if (PoolMath.cooled(cooling[i], coolTicks)) {
                // The slot is written directly rather than through setItem, and the counter is
                // zeroed by hand. Decrementing hot makes the gauges and status below describe only
                // rods still cooling, and best skips the converted rod.
                items.set(i, new ItemStack(FissionContent.SPENT_FUEL_ROD.get()));
                cooling[i] = 0;
                hot--;
                pulseClient();
            } else {
                best = Math.max(best, cooling[i]);
            }
            setChanged();
        }

        // Machine gauges follow the furthest-cooled hot rod; an empty pool reads idle.
        maxProgress = hot > 0 ? coolTicks : 0;
        // Progress tracks the furthest-cooled remaining rod, capped at the cool time. For example,
        // with a cool time of 1200 and counters 300 and 900, the gauge reads 900 of 1200.
        progress = hot > 0 ? Math.min(best, coolTicks) : 0;
        stallCause = BackEndReadout.poolCause(hot, contacts);
        readout = BackEndReadout.readout(
                stage == FailureStage.FAILURE, !calm && stage != FailureStage.FAILURE, stallCause, hot > 0);
        // Status precedence is idle, then throttled, then starved; a stable, watered pool with hot
        // rods reports nothing here.
        if (hot <= 0) {
            reportStatus(MachineStatus.IDLE);
        } else if (!calm) {
            reportStatus(MachineStatus.THROTTLED);
        } else if (contacts <= 0) {
            reportStatus(MachineStatus.STARVED);
        }
        // Active only when hot rods are present and the stage is stable, the same condition under
        // which counters advance.
        setActive(hot > 0 && calm);
    }

    /**
     * Counts water source blocks touching every side except the bottom; flowing
     * water does not count. Refreshed every {@link #CONTACT_REFRESH_TICKS} ticks.
     */
    static int countWaterContacts(Level level, BlockPos pos) {
        // At most five sides can count, since the bottom is skipped.
        int count = 0;
        for (Direction side : Direction.values()) {
            if (side == Direction.DOWN) {
                continue;
            }
            FluidState fluid = level.getFluidState(pos.relative(side));
            // The block must be a source and tagged as water; flowing water fails isSource.
            if (fluid.isSource() && fluid.is(FluidTags.WATER)) {
                count++;
            }
        }
        return count;
    }

    public int waterContacts() {
        // Hides the -1 not-yet-counted sentinel from callers.
        return Math.max(0, contacts);
    }

    /** Ticks until the soonest hot rod cools; 0 if none are cooling. */
    public long ticksToNextCooled() {
        int coolTicks = BackEndConfig.poolCoolTicks();
        long best = 0;
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            if (isHotRod(items.get(i))) {
                // Computed as a long and floored at 0, so a counter past the cool time reads 0
                // left.
                long left = Math.max(0L, (long) coolTicks - cooling[i]);
                // Keeps the smallest time left among hot rods; with no hot rod in any slot the
                // result stays 0.
                best = best == 0 ? left : Math.min(best, left);
            }
        }
        return best;
    }

    @Override
    protected FailureAction failureAction() {
        return (level, pos, ctx) -> BackEndHooks.bursts().poolFailure(level, pos);
    }

    @Override
    public BlockPos emitterPos() {
        return worldPosition;
    }

    @Override
    public boolean emitting() {
        return failureStage() == FailureStage.FAILURE;
    }

    @Override
    public int unshieldedFaces() {
        // With no level, all six faces count as unshielded.
        return level == null ? 6 : Shielding.unshieldedFaces(level, worldPosition);
    }

    @Override
    public void setRemoved() {
        // Unregisters only if this entity registered itself and still has a level to remove it
        // from.
        if (emitterRegistered && level != null) {
            emitterRegistered = false;
            BackEndHooks.emitters().remove(level, this);
        }
        super.setRemoved();
    }

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        // A hot rod can only go into an empty slot, and nothing else can be inserted.
        return slot >= 0 && slot < PoolMath.SLOTS && items.get(slot).isEmpty() && isHotRod(stack);
    }

    @Override
    public boolean canTakeMachineItem(int slot) {
        // Only finished spent fuel rods can be taken, so hot rods stay in the pool until cooled.
        return slot >= 0 && slot < PoolMath.SLOTS && items.get(slot).is(FissionContent.SPENT_FUEL_ROD.get());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The counter resets only when a different stack instance is set; setting the same
        // instance back keeps its progress.
        if (slot >= 0 && slot < PoolMath.SLOTS && stack != items.get(slot)) {
            cooling[slot] = 0;
        }
        super.setItem(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = super.removeItem(slot, amount);
        // Resets the counter only if the removal left the slot empty.
        if (slot >= 0 && slot < PoolMath.SLOTS && items.get(slot).isEmpty()) {
            cooling[slot] = 0;
        }
        return taken;
    }

    public int cooling(int slot) {
        // Out-of-range slots read 0 instead of throwing.
        return slot >= 0 && slot < PoolMath.SLOTS ? cooling[slot] : 0;
    }

    // Extras: [0,4) cooling permille per slot, [4,12) ticks-to-cooled pairs per slot,
    // [12,16) per-slot state 0 empty / 1 hot / 2 spent, then scalar meters,
    // failure stage data and the readout.
    static final int D_COOLING = 0, D_LEFT = D_COOLING + 4, D_ROD_STATE = D_LEFT + 8;
    static final int D_CONTACTS = D_ROD_STATE + 4;
    static final int D_ROD_HEAT = D_CONTACTS + 1;
    static final int D_COOLING_PER_CONTACT = D_ROD_HEAT + 1;
    static final int D_STAGE = D_COOLING_PER_CONTACT + 1;
    static final int D_STAGE_HEAT = D_STAGE + 1;
    static final int D_STAGE_NEXT = D_STAGE_HEAT + 1;
    static final int D_RADIATION_ON = D_STAGE_NEXT + 1;
    static final int D_READOUT = D_RADIATION_ON + 1;
    static final int D_STALL = D_READOUT + 1;
    /**
     * Resolves to 25 entries: cooling 0-3, time-left pairs 4-11, rod states 12-15, contacts 16 and
     * readout 23, with the other scalars at 17-22 and stall at 24. The menu indexes data by these
     * same constants.
     */
    static final int D_COUNT = D_STALL + 1;

    @Override
    protected int extraDataCount() {
        return D_COUNT;
    }

    @Override
    protected int extraData(int index) {
        int coolTicks = BackEndConfig.poolCoolTicks();
        if (index >= D_COOLING && index < D_LEFT) {
            int slot = index - D_COOLING;
            // Cooling progress is sent as permille of the cool time, and slots without a hot rod
            // read 0.
            return isHotRod(items.get(slot)) ? PoolMath.permille(cooling[slot], coolTicks) : 0;
        }
        if (index >= D_LEFT && index < D_ROD_STATE) {
            // Each slot has two entries holding the high and low parts of a long. For example,
            // index 7 gives slot (7-4)/2 = 1, and since (7-4)%2 is 1 it sends the low part.
            int slot = (index - D_LEFT) / 2;
            long left = isHotRod(items.get(slot)) ? Math.max(0L, (long) coolTicks - cooling[slot]) : 0L;
            return (index - D_LEFT) % 2 == 0 ? GaugeTail.hi2(left) : GaugeTail.lo2(left);
        }
        if (index >= D_ROD_STATE && index < D_CONTACTS) {
            ItemStack stack = items.get(index - D_ROD_STATE);
            // Any non-empty stack that is not a hot rod reports 2, the spent state.
            return stack.isEmpty() ? 0 : (isHotRod(stack) ? 1 : 2);
        }
        return switch (index) {
            case D_CONTACTS -> waterContacts();
            case D_ROD_HEAT -> BackEndConfig.poolRodHeatPerTick();
            case D_COOLING_PER_CONTACT -> BackEndConfig.poolCoolingPerContact();
            case D_STAGE -> failureStage().code();
            case D_STAGE_HEAT -> heatPermille();
            case D_STAGE_NEXT -> nextStagePermille(failure().thresholds(), failureStage());
            case D_RADIATION_ON -> radiationOn() ? 1 : 0;
            case D_READOUT -> readout;
            case D_STALL -> stallCause;
            default -> 0;
        };
    }

    /** Heat permille at which the next stage begins, or 1000 at the top stage. */
    static int nextStagePermille(FailureThresholds thresholds, FailureStage stage) {
        FailureStage next = stage.next();
        // The top stage has no next stage, so the gauge target is the full 1000.
        return next == null ? 1000 : thresholds.entryPermille(next);
    }

    private boolean radiationOn() {
        // A client-side level is never a ServerLevel, so this reads false there.
        return level instanceof ServerLevel sl && RadiationConfig.enabled(sl.getServer().isDedicatedServer());
    }

    // ---- Client render state ----
    /** The render cool step of one slot. */
    private int coolStep(int i) {
        ItemStack stack = items.get(i);
        return PoolMath.coolStep(stack.isEmpty(), isHotRod(stack), cooling[i], BackEndConfig.poolCoolTicks());
    }

    /** Everything the renderer shows, packed into one int for {@link #renderSyncDirty}. */
    private int packedRender() {
        // Packs the readout and stall cause with 16 values for the cause, then 8 values each for
        // contacts and the four cool steps. For example, readout 1, stall 0, contacts 2 and all
        // steps 0 give ((1*16+0)*8+2)*8^4 = 532480.
        int packed = readout * 16 + stallCause;
        packed = packed * 8 + waterContacts();
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            packed = packed * 8 + coolStep(i);
        }
        return packed;
    }

    @Override
    protected boolean renderSyncDirty() {
        int packed = packedRender();
        // A change in any packed field flags a re-sync, and the new value is remembered so the
        // next check compares against it.
        if (packed != syncedRender) {
            syncedRender = packed;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            tag.putInt("CoolStep" + i, coolStep(i));
        }
        tag.putInt("WaterContacts", waterContacts());
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            // A missing key reads 0, and out-of-range values are clamped to the renderable step
            // range.
            clientCoolStep[i] = Math.max(0, Math.min(PoolMath.MAX_COOL_STEP, input.getIntOr("CoolStep" + i, 0)));
        }
        clientContacts = PoolMath.clampContacts(input.getIntOr("WaterContacts", 0));
        // On the client these overwrite the readout and stall fields that renderReadout and
        // renderStallCause return.
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", 0);
    }

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return stallCause;
    }

    /** The synced cool step of one slot, as the renderer draws it. */
    public int renderCoolStep(int slot) {
        return slot >= 0 && slot < PoolMath.SLOTS ? clientCoolStep[slot] : 0;
    }

    public int renderWaterContacts() {
        return clientContacts;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only the cooling counters are saved here. Contacts and emitter registration are fresh
        // after load, so the first tick recounts water and registers again.
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            output.putInt("Cooling" + i, cooling[i]);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < PoolMath.SLOTS; i++) {
            // Negative stored counters are floored to 0; missing keys load as 0.
            cooling[i] = Math.max(0, input.getIntOr("Cooling" + i, 0));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.spent_fuel_pool");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The shared data object carries the extra-data entries that the menu's accessors read by
        // index.
        return new SpentFuelPoolMenu(containerId, playerInventory, this, data);
    }
}
