// Replacement for NeroTech's machine.NeroTechMachineBlockEntity, written from NeroPower's calls.
package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerotech.api.PowerMachine;

/** A NeroTech machine: an energy store, optional fluid and gas faces, and an active flag. */
public abstract class NeroTechMachineBlockEntity extends AbstractMachineBlockEntity implements PowerMachine {
    /** Whether the machine worked this tick (server), or the last synced value (client). */
    protected boolean active;

    protected NeroTechMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    /** The fluid store seen from {@code side} (null = no side); null if none. */
    public @Nullable NeroFluidStorage fluidStorage(@Nullable Direction side) {
        return null;
    }

    /** The gas store seen from {@code side} (null = no side); null if none. */
    public @Nullable NeroGasStorage gasStorage(@Nullable Direction side) {
        return null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The preset's name, as NeroTech's preset control shows it; empty for a machine with none. */
    public String presetName() {
        return "";
    }

    /** Steps to the next preset, on NeroTech's preset request; nothing for a machine with none. */
    public void cyclePreset() {
    }

    /** The active flag as the client last saw it. */
    public boolean renderActive() {
        return active;
    }
}
