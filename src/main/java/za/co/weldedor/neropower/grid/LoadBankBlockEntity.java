/*
 * Each tick the load bank takes up to its set rate from its energy buffer, turns the burned NE
 * into heat units through LoadBankMath, and adds them to the machine's heat. NE too small to make
 * a whole heat unit stays in heatCarry and joins the next tick's burn, and it is saved so a reload
 * loses none of it. The same tick sets the menu readout, the machine status and the lamp step held
 * in the block's HEAT property. The menu reads rate, draw, cap and heat through extraData, and the
 * readout and stall cause also go to clients by render sync whenever they change.
 */
package za.co.weldedor.neropower.grid;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.environmental.EnvironmentalConfig;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Burns a set amount of NE per tick, turning what it burns into heat. The rate is set from the
 * menu.
 */
public class LoadBankBlockEntity extends NeroPowerMachineBlockEntity {
    /** extra data slots: readout/stall + rate set/drawn/max + heat */
    public static final int EXTRA_DATA = 9;

    /**
     * setRate keeps this within 0..loadBankMaxRate, and tickMachine pulls it back down if the
     * configured cap shrinks.
     */
    private int rate; // NE/t to draw, 0 = off
    private long heatCarry; // NE not yet divided into whole heat units

    // last tick's draw and the heat made in tenths/t, for the menu
    private long drawn;
    /**
     * Heat made per tick in tenths, taken from this tick's burn alone, without carry or preset
     * scaling; a burn of 45 at 31 NE per heat gives 14, shown as 1.4.
     */
    private int heatTenths;

    // render-synced readout
    private int readout;
    private int stallCause;
    /**
     * No real key equals -1, so the first renderSyncDirty call always reports dirty.
     */
    private int syncedKey = -1;

    public LoadBankBlockEntity(BlockPos pos, BlockState state) {
        // The buffer holds twice the max rate, doubled as a long and capped at Integer.MAX_VALUE;
        // a cap of 1000 NE/t gives a 2000 NE buffer.
        super(
                GridContent.LOAD_BANK_BE.get(),
                pos,
                state,
                0,
                // buffer holds two ticks at the highest rate
                (int) Math.min(Integer.MAX_VALUE, 2L * GridConfig.loadBankMaxRate()),
                GridConfig.loadBankMaxRate());
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_INPUT)
                .build());
    }

    public int rate() {
        return rate;
    }

    public void setRate(long value) {
        // Clamping in long before the int cast keeps a huge or negative value from wrapping: -5
        // becomes 0, and anything above the cap becomes the cap.
        rate = (int) Math.max(0, Math.min(GridConfig.loadBankMaxRate(), value));
        setChanged();
    }

    /**
     * The live heat ratio: how much NE one heat unit costs, floored by
     * {@link LoadBankMath#nePerHeat}.
     */
    public static int nePerHeat() {
        // Example: configured 20, Stirling 10 NE per heat and a cold-face bonus of 250 permille
        // give a floor of 2*10*1500/1000+1 = 31, so the ratio is 31.
        return LoadBankMath.nePerHeat(
                GridConfig.loadBankNePerHeat(),
                EnvironmentalConfig.stirlingNePerHeatUnit(),
                EnvironmentalConfig.stirlingColdFaceBonusPermille());
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        if (rate > GridConfig.loadBankMaxRate()) {
            // config lowered under an existing block: burn no harder than the new cap
            rate = GridConfig.loadBankMaxRate();
        }
        long stored = energyBuffer().getAmount();
        boolean hot = overheated();
        // The draw is bounded by the amount stored before consuming, so it never asks for more
        // than the buffer holds, and it is zero while overheated.
        long burn = LoadBankMath.draw(rate, stored, hot);
        // nePerHeat never returns less than 1, so the divisions by this value below never divide
        // by zero.
        int divisor = nePerHeat();
        if (burn > 0) {
            energyBuffer().consume((int) Math.min(Integer.MAX_VALUE, burn));
            // Example: burn 45 with a carry of 20 and a divisor of 31 pools 65 NE, which makes 2
            // heat units and leaves a new carry of 3.
            long[] made = LoadBankMath.heat(burn, heatCarry, divisor);
            heatCarry = made[1];
            // A preset heat permille above 1000 divides the heat down, so at 2000 the 2 units
            // become 1; at 1000 or below the heat passes unchanged.
            int amount = LoadBankMath.presetAdjusted(made[0], preset().heatPermille());
            if (amount > 0) {
                addHeat(amount);
            }
            setChanged();
        }
        drawn = burn;
        heatTenths = (int) Math.min(Integer.MAX_VALUE, burn * 10 / divisor);
        // lamp step from heat relative to the throttle threshold
        int step = LoadBankMath.heatStep(heat(), heatThrottleThreshold());
        // Branch order sets priority: off comes first, and hot is tested before an empty buffer
        // because overheating also forces the burn to zero.
        if (rate == 0) {
            setReadout(GridReadout.REST, GridReadout.CAUSE_NONE, MachineStatus.IDLE);
        } else if (hot || step >= 3) {
            setReadout(GridReadout.HOT, GridReadout.CAUSE_NONE, MachineStatus.THROTTLED);
        } else if (burn <= 0) {
            // rate set but nothing stored
            setReadout(GridReadout.STALL, GridReadout.CAUSE_NO_POWER, MachineStatus.NO_ENERGY);
        } else {
            setReadout(GridReadout.WORK, GridReadout.CAUSE_NONE, MachineStatus.RUNNING);
        }
        setActive(burn > 0);
        // The block state is written only when the step changes, and only with UPDATE_CLIENTS, so
        // steady ticks cause no block updates; a state without the HEAT property is left alone.
        if (state.hasProperty(LoadBankBlock.HEAT)
                && state.getValue(LoadBankBlock.HEAT) != step) {
            level.setBlock(pos, state.setValue(LoadBankBlock.HEAT, step), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Sets the menu readout and stall cause, and reports the machine status unless working.
     */
    private void setReadout(int code, int cause, MachineStatus status) {
        readout = GridReadout.clampReadout(code);
        stallCause = GridReadout.clampCause(cause);
        // WORK reports no status; REST, HOT and STALL report the IDLE, THROTTLED and NO_ENERGY
        // values that tickMachine passes in.
        if (code != GridReadout.WORK) {
            reportStatus(status);
        }
    }

    public int readoutCode() {
        return readout;
    }

    public int stallCause() {
        return stallCause;
    }

    /** the bank can always be shed */
    @Override
    public boolean shedable() {
        return true;
    }

    // --- render sync of the readout ---

    @Override
    protected boolean renderSyncDirty() {
        // The clamped readout (0..5) fits in three bits and the cause sits above it, so each pair
        // gives a distinct key; STALL with CAUSE_NO_POWER gives 2 | 72 = 74.
        int key = readout | (stallCause << 3);
        if (key != syncedKey) {
            syncedKey = key;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("Readout", readout);
        tag.putInt("StallCause", stallCause);
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        readout = input.getIntOr("Readout", GridReadout.REST);
        stallCause = input.getIntOr("StallCause", GridReadout.CAUSE_NONE);
    }

    // --- persistence ---

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only the rate and the carry persist; drawn, heatTenths and the readout are rebuilt on
        // the next tick.
        output.putInt("Rate", rate);
        output.putLong("HeatCarry", heatCarry);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A negative saved value becomes 0, and a rate above a lowered cap is trimmed by the next
        // tick.
        rate = Math.max(0, input.getIntOr("Rate", 0));
        heatCarry = Math.max(0, input.getLongOr("HeatCarry", 0));
    }

    // --- menu data slots ---

    @Override
    protected int extraDataCount() {
        return EXTRA_DATA;
    }

    @Override
    protected int extraData(int index) {
        // Indices 0..8 match EXTRA_DATA and the order in which LoadBankMenu reads them; each long
        // value takes two slots.
        return switch (index) {
            case 0 -> readout;
            case 1 -> stallCause;
            case 2 -> GaugeTail.hi2(rate);
            case 3 -> GaugeTail.lo2(rate);
            case 4 -> GaugeTail.hi2(drawn);
            case 5 -> GaugeTail.lo2(drawn);
            case 6 -> GaugeTail.hi2(GridConfig.loadBankMaxRate());
            case 7 -> GaugeTail.lo2(GridConfig.loadBankMaxRate());
            case 8 -> heatTenths;
            default -> 0;
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.load_bank");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The server-side menu gets this block entity as its container, which clickMenuButton
        // needs before it will apply a rate.
        return new LoadBankMenu(containerId, playerInventory, this, data);
    }
}
