/*
 * Runs a passive storage block that periodically counts its stored items and open faces, turns the
 * radioactive count into capped heat and reports itself as a radiation source. Each tick,
 * tickMachine first registers the cask once with the BackEndHooks emitter registry, and setRemoved
 * later unregisters it. On the first tick and then once per configured interval, recount caches
 * the number of occupied slots, radioactive slots and unshielded faces. emitting(),
 * unshieldedFaces(), leaking() and the numbered container-data entries all read those cached
 * values. DryCaskMenu reads the data by the D_ indices declared here. The readout is sent to the
 * client renderer only when it changes.
 */
package za.co.weldedor.neropower.backend;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.radiation.RadiationConfig;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * The Dry Cask: a passive 27-slot store for spent fuel and waste. It draws no power and needs no
 * coolant. Slots holding spent rods or fission residue add trace heat every interval, and while
 * it holds any such material it is a {@link RadiationEmitter} whose exposure is the faces not
 * covered by a radiation barrier.
 */
public class DryCaskBlockEntity extends NeroPowerMachineBlockEntity implements RadiationEmitter {
    /**
     * Number of non-empty slots at the last recount.
     */
    private int occupied;
    /**
     * Number of slots holding spent rods or fission residue at the last recount; drives both trace
     * heat and emitting().
     */
    private int radioactive;
    /**
     * Starts at 6 so that, before the first recount, every face counts as unshielded.
     */
    private int openFaces = 6;
    /**
     * False until the first recount, which forces a count on the first tick regardless of where
     * the interval falls.
     */
    private boolean counted;
    /**
     * Guards the emitter registry so the cask is added once and removed only if it was added.
     */
    private boolean emitterRegistered;

    private int readout;
    /**
     * Starts at -1, unlike the initial readout of 0, so the first renderSyncDirty call reports a
     * change and pushes the readout.
     */
    private int syncedReadout = -1;

    /**
     * Container-data indices that DryCaskMenu's getters use to read these values; they must stay
     * aligned with extraData's switch, and D_COUNT is the number of entries.
     */
    static final int D_OCCUPIED = 0;
    static final int D_SHIELDED = 1;
    static final int D_LEAKING = 2;
    static final int D_TRACE = 3;
    static final int D_INTERVAL = 4;
    static final int D_RADIATION_ON = 5;
    static final int D_READOUT = 6;
    static final int D_STALL = 7;
    static final int D_RADIOACTIVE = 8;
    static final int D_COUNT = 9;

    public DryCaskBlockEntity(BlockPos pos, BlockState state) {
        super(BackEndContent.DRY_CASK_TYPE.get(), pos, state,
                CaskMath.CASK_SLOTS, 0, 0);
        // Builds the index list 0..26 so a single slot group covers the whole store.
        int[] all = new int[CaskMath.CASK_SLOTS];
        for (int i = 0; i < all.length; i++) all[i] = i;
        SlotGroup store = SlotGroup.of("store", all);
        // Every slot is both an item input and an item output.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ITEM, store, store)
                .defaultPreset(SidePreset.STORAGE)
                .build());
    }

    /** What the cask holds that counts: spent fuel rods and fission residue. */
    public static boolean radioactive(ItemStack stack) {
        // Other storable items, such as vitrified waste, still count as occupied but add neither
        // heat nor radiation.
        return stack.is(FissionContent.SPENT_FUEL_ROD.get())
                || stack.is(BackEndContent.FISSION_RESIDUE.get());
    }

    @Override
    public boolean shedable() {
        return false;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // Registration waits until the first tick because it needs the level.
        if (!emitterRegistered) {
            emitterRegistered = true;
            BackEndHooks.emitters().add(level, this);
        }

        int interval = BackEndConfig.caskHeatIntervalTicks();
        // The game time is shifted by exchangePhase() before the modulo, so different casks can
        // recount on different ticks. With an interval of 20 and a phase of 0, ticks 100 and 120
        // recount but tick 105 does not.
        if (!counted || (level.getGameTime() + exchangePhase()) % interval == 0L) {
            recount(level, pos);
            int trace = CaskMath.traceHeat(radioactive, BackEndConfig.caskSlotsPerHeat());
            if (trace > 0) {
                // Heat is clamped to heatCapacity(), so a full cask stops climbing at capacity
                // instead of overflowing.
                heat = Math.min(heatCapacity(), heat + trace);
                setChanged();
            }
        }

        // overheated() is the only live input; the other three arguments are fixed.
        readout = BackEndReadout.readout(false, overheated(), BackEndReadout.CAUSE_NONE, false);
        NeroPowerMachineBlock.applyStatus(level, pos, visualStatus(leaking(), readout));
        reportStatus(MachineStatus.IDLE);
        // A passive container never works.
        setActive(false);
    }

    /**
     * The shielding check also happens here, so a newly placed or removed barrier takes effect
     * only at the next interval.
     */
    private void recount(Level level, BlockPos pos) {
        int used = 0, hot = 0;
        for (int i = 0; i < CaskMath.CASK_SLOTS; i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            used++;
            if (radioactive(stack)) hot++;
        }
        occupied = used;
        radioactive = hot;
        openFaces = Shielding.unshieldedFaces(level, pos);
        counted = true;
    }

    /**
     * Requires radioactive contents and at least one open face, so a fully shielded cask never
     * leaks and an empty one never does.
     */
    public boolean leaking() {
        return emitting() && openFaces > 0;
    }

    // A leaking cask shows the tripped face; otherwise the readout decides.
    static NeroPowerMachineBlock.VisualStatus visualStatus(boolean leaking, int readout) {
        return leaking ? NeroPowerMachineBlock.VisualStatus.TRIPPED
                : NeroPowerMachineBlock.VisualStatus.fromReadout(readout);
    }

    public int radioactiveSlots() {
        return radioactive;
    }

    // ---- RadiationEmitter ----

    @Override
    public BlockPos emitterPos() {
        return this.worldPosition;
    }

    @Override
    public boolean emitting() {
        return CaskMath.emitting(radioactive);
    }

    @Override
    public int unshieldedFaces() {
        return openFaces;
    }

    // ---- Block-entity lifecycle ----

    @Override
    public void setRemoved() {
        // Clears the flag before removing, and skips removal when the level is null.
        if (emitterRegistered && level != null) {
            emitterRegistered = false;
            BackEndHooks.emitters().remove(level, this);
        }
        super.setRemoved();
    }

    // ---- Slots ----

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        // Accepts only items in the CASK_STORABLE tag, and only for indices 0..26.
        return slot >= 0 && slot < CaskMath.CASK_SLOTS && stack.is(BackEndContent.CASK_STORABLE);
    }

    @Override
    public boolean canTakeMachineItem(int slot) {
        // Extraction is allowed from any store slot, with no item check.
        return slot >= 0 && slot < CaskMath.CASK_SLOTS;
    }

    // ---- ContainerData ----

    @Override
    protected int extraDataCount() {
        return D_COUNT;
    }

    @Override
    protected int extraData(int index) {
        return switch (index) {
            case D_OCCUPIED -> occupied;
            // Converts open faces to shielded faces; for example, 2 open faces show as 4 shielded.
            case D_SHIELDED -> 6 - openFaces;
            case D_LEAKING -> leaking() ? 1 : 0;
            // Recomputed from the live config on each read, so the menu reflects setting changes
            // before the next recount.
            case D_TRACE -> CaskMath.traceHeat(radioactive, BackEndConfig.caskSlotsPerHeat());
            case D_INTERVAL -> BackEndConfig.caskHeatIntervalTicks();
            // Reads 1 only when the level is a ServerLevel and radiation is enabled for that
            // server type; any other level gives 0.
            case D_RADIATION_ON -> level instanceof ServerLevel serverLevel
                    && RadiationConfig.enabled(serverLevel.getServer().isDedicatedServer()) ? 1 : 0;
            case D_READOUT -> readout;
            // The cask never stalls, so its stall cause is always 0.
            case D_STALL -> 0;
            case D_RADIOACTIVE -> radioactive;
            default -> 0;
        };
    }

    @Override
    protected boolean renderSyncDirty() {
        // Records the readout as it reports a change, so each new value triggers one sync.
        if (readout != syncedReadout) {
            syncedReadout = readout;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("NpReadout", readout);
        // Stall is written as 0 to match the other machines' render tag, and readRenderExtras
        // never reads it back.
        tag.putInt("NpStall", 0);
    }

    @Override
    protected void readRenderExtras(ValueInput in) {
        // Falls back to 0 when the tag has no readout.
        readout = in.getIntOr("NpReadout", 0);
    }

    public int renderReadout() {
        return readout;
    }

    public int renderStallCause() {
        return 0;
    }

    // ---- Menu ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.dry_cask");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new DryCaskMenu(containerId, playerInventory, this, data);
    }
}
