package za.co.weldedor.neropower.forge;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.energy.PortableEnergy;

/**
 * Attaches NeroPower's {@link PortableEnergy} storage to every item stack
 * that carries it, exposing it over the Forge Energy capability (FE). The
 * {@code long} values from {@link PortableEnergy} are clamped into Forge's
 * {@code int} accounting at the boundary.
 */
final class ForgeItemEnergy {
    private static final Identifier CELL_ENERGY =
            Identifier.fromNamespaceAndPath("neropower", "cell_energy");

    private ForgeItemEnergy() {
    }

    static void register() {
        AttachCapabilitiesEvent.ItemStacks.BUS.addListener(ForgeItemEnergy::onAttach);
    }

    private static void onAttach(AttachCapabilitiesEvent.ItemStacks event) {
        ItemStack stack = event.getObject();
        if (PortableEnergy.holds(stack)) {
            event.addCapability(CELL_ENERGY, new Provider(stack));
        }
    }

    /** Clamps an energy long into Forge's {@code int} FE accounting. */
    private static int clamp(long value) {
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, value));
    }

    /** Capability provider lazily exposing the stack's energy as FE. */
    private static final class Provider implements ICapabilityProvider {
        private final LazyOptional<IEnergyStorage> energy;

        Provider(ItemStack stack) {
            this.energy = LazyOptional.of(() -> new CellStorage(stack));
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            return ForgeCapabilities.ENERGY.orEmpty(cap, energy);
        }
    }

    /** {@link IEnergyStorage} view of one stack's energy. */
    private record CellStorage(ItemStack stack) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return clamp(PortableEnergy.receiveFe(stack, maxReceive, simulate));
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return clamp(PortableEnergy.extractFe(stack, maxExtract, simulate));
        }

        @Override
        public int getEnergyStored() {
            return clamp(PortableEnergy.storedFe(stack));
        }

        @Override
        public int getMaxEnergyStored() {
            return clamp(PortableEnergy.capacityFe(stack));
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
