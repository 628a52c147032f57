/*
 * Runs a three-slot machine that checks on each machine tick that the waste slot holds a
 * vitrifiable item, the sand slot holds sand and the output can take one more vitrified-waste
 * item. While those hold, it draws energy every tick until progress reaches the op length, then
 * turns the inputs into one output item. Every path through the tick records a status and a
 * readout/stall-cause pair through setReadout. renderSyncDirty compares that pair against the last
 * value sent, and writeRenderExtras/readRenderExtras carry it by tag. extraData hands the readout,
 * cause, rate and op length to the menu.
 */
package za.co.weldedor.neropower.backend;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Vitrifier — sand + vitrifiable waste → vitrified waste.
 *
 * <p>Each completed op consumes one waste and two sand and emits one
 * vitrified-waste item. Op time is set by
 * {@link BackEndConfig#vitrifierTicksPerOp()}; energy is
 * {@link BackEndConfig#vitrifierNePerTick()}, drawn every tick of the op.
 */
public class VitrifierBlockEntity extends NeroPowerMachineBlockEntity {

    // Slot layout — see also VitrifierMenu.
    //   0 = vitrifiable waste, 1 = sand, 2 = vitrified output
    public static final int WASTE_SLOT   = 0;
    public static final int SAND_SLOT    = 1;
    public static final int OUTPUT_SLOT  = 2;

    /**
     * Matches any item in the minecraft:sand item tag; used both to count usable sand and to
     * filter what may be placed in the sand slot.
     */
    public static final TagKey<Item> SAND =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "sand"));

    /**
     * Zeroed at the start of every tick and set only after energy is actually drawn, so it reads 0
     * on any stalled, throttled or unpowered tick.
     */
    private int energyRate;

    /** Reported status — readout + stall cause, set by {@link #setReadout}. */
    private int readout;
    private int stallCause;

    /** Packed readout+cause last broadcast; -1 forces the first sync. */
    private int syncedReadout = -1;

    // ---- extraData indices -------------------------------------------------
    static final int D_READOUT = 0;
    static final int D_STALL = 1;
    static final int D_NE_PER_TICK  = 2;
    static final int D_TICKS_PER_OP = 3;
    /**
     * Returned by extraDataCount, so it must stay one past the highest index above.
     */
    static final int D_COUNT        = 4;

    public VitrifierBlockEntity(BlockPos pos, BlockState state) {
        super(BackEndContent.VITRIFIER_TYPE.get(), pos, state, 3);
        // Energy gets its own channel; on the item channel, waste and sand form the input group
        // and the output slot alone forms the output group.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .channel(Channel.ITEM,
                        SlotGroup.of("input", WASTE_SLOT, SAND_SLOT),
                        SlotGroup.of("output", OUTPUT_SLOT))
                .defaultPreset(SidePreset.PROCESSOR)
                .build());
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        energyRate = 0;

        ItemStack waste  = items.get(WASTE_SLOT);
        ItemStack sand   = items.get(SAND_SLOT);
        ItemStack output = items.get(OUTPUT_SLOT);

        // A wrong item in either input counts as zero, so it stalls the machine as starved and is
        // never consumed.
        int wasteCount = waste.is(BackEndContent.VITRIFIABLE) ? waste.getCount() : 0;
        int sandCount  = sand.is(SAND) ? sand.getCount() : 0;
        boolean canOut = output.isEmpty() || output.is(BackEndContent.VITRIFIED_WASTE.get());
        // A foreign item in the output makes outCount Integer.MAX_VALUE, so the output reads as
        // full and outFull below is true.
        int outCount = canOut ? output.getCount() : Integer.MAX_VALUE;
        // An empty output has no item to ask for a limit, so 64 is used.
        int maxStack = output.isEmpty() ? 64 : output.getMaxStackSize();

        if (!CaskMath.canVitrify(wasteCount, sandCount, outCount, maxStack)) {
            // Any input or output stall throws away partial progress, so the op restarts from zero
            // once it clears.
            resetProgress();
            setActive(false);
            boolean outFull = outCount >= maxStack;
            // BLOCKED when at least one waste and SAND_PER_OP sand are present, meaning the output
            // is what stops it; otherwise STARVED.
            reportStatus(wasteCount >= 1 && sandCount >= CaskMath.SAND_PER_OP
                    ? MachineStatus.BLOCKED : MachineStatus.STARVED);
            setReadout(BackEndReadout.vitrifierCause(
                    wasteCount, sandCount, outFull, true), false);
            return;
        }

        UpgradeModifiers mods = modifiers();
        // Op length is the base divided by the combined speed factor, rounded, and at least 1. For
        // example, a base of 200 at speed 1.5 gives 133 ticks. The 0.01 floor keeps a zero factor
        // from dividing by zero, which stretches 200 to 20000.
        int ticksPerOp = (int) Math.max(1, Math.round(
                BackEndConfig.vitrifierTicksPerOp() / Math.max(0.01, mods.speedMultiplier() * presetSpeedFactor())));
        // For example, a base of 20 × 0.8 × 1.25 gives 20 per tick; a negative product clamps to
        // 0.
        int nePerTick = (int) Math.max(0, Math.round(
                BackEndConfig.vitrifierNePerTick() * mods.energyMultiplier() * presetEnergyFactor()));
        // Set before the thermal and energy gates, so the bar keeps its scale while paused; those
        // gates return without touching progress, unlike the input stall.
        maxProgress = ticksPerOp;

        // Thermal overheat → throttle. Precondition and thermal gates also
        // sit before the energy gate.
        if (overheated()) { setActive(false); reportStatus(MachineStatus.THROTTLED); setReadout(BackEndReadout.CAUSE_NONE, false); return; }

        // Energy gate — drain ne per tick of the op.
        if (!energyBuffer().has(nePerTick)) {
            setActive(false); reportStatus(MachineStatus.NO_ENERGY); setReadout(BackEndReadout.CAUSE_NO_POWER, false);
            return;
        }

        // Energy is checked and drawn one tick at a time, so a buffer that runs dry mid-op only
        // pauses it.
        energyBuffer().consume(nePerTick);
        energyRate = nePerTick;
        progress += 1;

        // Heat is added on every working tick, not once per finished op.
        addHeat(NeroTechConfig.heatPerOperation());
        setActive(true);
        setReadout(BackEndReadout.CAUSE_NONE, true);

        // Uses >= so that an op whose length shrank mid-way, after an upgrade change, finishes on
        // the next working tick.
        if (progress >= ticksPerOp) {
            waste.shrink(1);
            sand.shrink(CaskMath.SAND_PER_OP);
            if (output.isEmpty()) {
                // An empty stack cannot be grown into a new item, so a fresh one-item stack is put
                // in the slot.
                items.set(OUTPUT_SLOT, new ItemStack(BackEndContent.VITRIFIED_WASTE.get()));
            } else {
                output.grow(1);
            }
            progress = 0;
            pulseClient();
            // The hook fires only on a ServerLevel, once per finished op.
            if (level instanceof ServerLevel serverLevel) {
                BackEndHooks.vitrified().vitrified(serverLevel, pos, this);
            }
        }
        setChanged();
    }

    /** Record the reported status and build the packed readout block value. */
    private void setReadout(int cause, boolean working) {
        stallCause = cause;
        readout = BackEndReadout.readout(false, overheated(), cause, working);
    }

    /** Packed render readout — see {@link BackEndReadout}. */
    public int renderReadout() { return readout; }

    public int renderStallCause() { return stallCause; }

    @Override
    protected boolean renderSyncDirty() {
        // Packs the pair as readout × 16 + cause; readout 2 with cause 3 gives 35. The -1 start
        // value can never match, so the first check always syncs.
        int packed = readout * 16 + stallCause;
        if (packed == syncedReadout) return false;
        syncedReadout = packed;
        return true;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("NpReadout", readout);
        tag.putInt("NpStall", stallCause);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        // Absent keys read back as 0.
        readout = input.getIntOr("NpReadout", 0);
        stallCause = input.getIntOr("NpStall", 0);
    }

    private void resetProgress() {
        // Writes and marks the entity changed only when something was non-zero, so an idle machine
        // does not dirty itself every tick.
        if (progress != 0 || maxProgress != 0) {
            progress = 0;
            maxProgress = 0;
            setChanged();
        }
    }

    public int energyRate() { return energyRate; }

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        // Slot-based insert filter; the output slot and any other index reject insertion.
        return switch (slot) {
            case WASTE_SLOT -> stack.is(BackEndContent.VITRIFIABLE);
            case SAND_SLOT  -> stack.is(SAND);
            // The vitrified output slot stays output-only.
            default -> false;
        };
    }

    @Override
    public boolean canTakeMachineItem(int slot) { return slot == OUTPUT_SLOT; }

    @Override protected int extraDataCount() { return D_COUNT; }

    @Override protected int extraData(int index) {
        return switch (index) {
            case D_READOUT       -> readout;
            case D_STALL         -> stallCause;
            // Recomputes the same formulas as tickMachine on each read, so the two must be kept in
            // step. Both values are clamped to Short.MAX_VALUE so they fit the short range that
            // container data is synced in.
            case D_NE_PER_TICK   -> (int) Math.min(Short.MAX_VALUE, Math.max(0, Math.round(
                    BackEndConfig.vitrifierNePerTick() * modifiers().energyMultiplier() * presetEnergyFactor())));
            case D_TICKS_PER_OP  -> (int) Math.min(Short.MAX_VALUE, Math.max(1, Math.round(
                    BackEndConfig.vitrifierTicksPerOp() / Math.max(0.01, modifiers().speedMultiplier() * presetSpeedFactor()))));
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.vitrifier");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu receives this entity and the base class's data block, which reads through
        // extraData.
        return new VitrifierMenu(containerId, playerInventory, this, data);
    }
}
