// Replacement for Neroland Core's sideconfig.SideConfigComponent, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.sideconfig;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;

/** A machine's side config bound to its facing, handing out face-gated energy, gas and fluid views. */
public final class SideConfigComponent {
    private final SideConfig config;
    private final Supplier<Direction> facing;
    @Nullable private Supplier<NeroGasStorage> gas;
    @Nullable private Supplier<NeroFluidStorage> fluid;
    @Nullable private Supplier<NeroEnergyStorage> energy;

    public SideConfigComponent(SideConfig config, Supplier<Direction> facing) {
        this.config = config;
        this.facing = facing;
    }

    public SideConfig config() {
        return config;
    }

    public Direction facing() {
        return facing.get();
    }

    public SideConfigComponent withGas(Supplier<NeroGasStorage> gas) {
        this.gas = gas;
        return this;
    }

    public SideConfigComponent withFluid(Supplier<NeroFluidStorage> fluid) {
        this.fluid = fluid;
        return this;
    }

    public SideConfigComponent withEnergy(Supplier<NeroEnergyStorage> energy) {
        this.energy = energy;
        return this;
    }

    /** The mode of an absolute face. */
    public SideMode mode(Channel channel, Direction side) {
        return config.modeAbsolute(channel, facing(), side);
    }

    /** The fluid store as seen from {@code side} (null side = unrestricted); null on a disabled face. */
    public @Nullable NeroFluidStorage fluidView(@Nullable Direction side) {
        NeroFluidStorage store = fluid == null ? null : fluid.get();
        if (store == null || side == null) return store;
        if (mode(Channel.FLUID, side) == SideMode.DISABLED) return null;
        return new GatedFluidView(store, () -> mode(Channel.FLUID, side).canInsert(),
                () -> mode(Channel.FLUID, side).canExtract());
    }

    /** The gas store as seen from {@code side} (null side = unrestricted); null on a disabled face. */
    public @Nullable NeroGasStorage gasView(@Nullable Direction side) {
        NeroGasStorage store = gas == null ? null : gas.get();
        if (store == null || side == null) return store;
        if (mode(Channel.GAS, side) == SideMode.DISABLED) return null;
        return new NeroGasStorage() {
            @Override
            public Identifier getGas() {
                return store.getGas();
            }

            @Override
            public long getAmount() {
                return store.getAmount();
            }

            @Override
            public long getCapacity() {
                return store.getCapacity();
            }

            @Override
            public long fill(Identifier gasId, long amount, boolean simulate) {
                return mode(Channel.GAS, side).canInsert() ? store.fill(gasId, amount, simulate) : 0L;
            }

            @Override
            public long drain(long amount, boolean simulate) {
                return mode(Channel.GAS, side).canExtract() ? store.drain(amount, simulate) : 0L;
            }
        };
    }

    /** The energy store as seen from {@code side} (null side = unrestricted); null on a disabled face. */
    public @Nullable NeroEnergyStorage energyView(@Nullable Direction side) {
        NeroEnergyStorage store = energy == null ? null : energy.get();
        if (store == null || side == null) return store;
        if (mode(Channel.ENERGY, side) == SideMode.DISABLED) return null;
        return new NeroEnergyStorage() {
            @Override
            public long getAmount() {
                return store.getAmount();
            }

            @Override
            public long getCapacity() {
                return store.getCapacity();
            }

            @Override
            public long insert(long maxAmount, boolean simulate) {
                return mode(Channel.ENERGY, side).canInsert() ? store.insert(maxAmount, simulate) : 0L;
            }

            @Override
            public long extract(long maxAmount, boolean simulate) {
                return mode(Channel.ENERGY, side).canExtract() ? store.extract(maxAmount, simulate) : 0L;
            }
        };
    }
}
