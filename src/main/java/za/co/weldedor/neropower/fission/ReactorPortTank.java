package za.co.weldedor.neropower.fission;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.fluid.FluidBuffer;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.neropower.turbine.PortPool;

/**
 * One fluid tank on a Reactor Steam Port — a {@link FluidBuffer} that admits
 * only its medium. A port pairs a coolant (water or cryo-coolant) tank with a
 * steam tank; see {@link ReactorSteamPortBlockEntity}.
 *
 * <p>It implements {@link PortPool.Slot} so a run of linked ports can pool its
 * tanks, while keeping its own fill-gate (a coolant tank never takes steam, a
 * steam tank never takes coolant).
 */
public final class ReactorPortTank implements NeroFluidStorage, PortPool.Slot<Fluid> {

    private final FluidBuffer buffer;
    private final Predicate<Fluid> accepts;

    public ReactorPortTank(long capacityMb, Predicate<Fluid> accepts, Runnable onChanged) {
        this.buffer = new FluidBuffer(capacityMb, onChanged);
        this.accepts = accepts;
    }

    /** A gate that admits exactly the fluids carrying the given tag. */
    public static Predicate<Fluid> tagged(TagKey<Fluid> tag) {
        return fluid -> fluid != Fluids.EMPTY && fluid.defaultFluidState().is(tag);
    }

    /** Whether this tank's medium flows in at all. */
    public boolean accepts(Fluid fluid) {
        return fluid != Fluids.EMPTY && accepts.test(fluid);
    }

    // --- NeroFluidStorage --------------------------------------------------

    @Override
    public Fluid getFluid() {
        return buffer.getFluid();
    }

    @Override
    public long getAmount() {
        return buffer.getAmount();
    }

    public long getCapacity() {
        return buffer.getCapacity();
    }

    /** Headroom left in the tank. */
    public long room() {
        return Math.max(0L, getCapacity() - getAmount());
    }

    @Override
    public long fill(Fluid fluid, long maxMilliBuckets, boolean simulate) {
        return accepts(fluid) ? buffer.fill(fluid, maxMilliBuckets, simulate) : 0L;
    }

    @Override
    public long drain(long maxMilliBuckets, boolean simulate) {
        return buffer.drain(maxMilliBuckets, simulate);
    }

    // --- PortPool.Slot -----------------------------------------------------

    @Override
    public Fluid slotFluid() {
        return getFluid();
    }

    @Override
    public boolean slotEmpty() {
        return getAmount() <= 0 || getFluid() == Fluids.EMPTY;
    }

    @Override
    public long slotAmount() {
        return getAmount();
    }

    @Override
    public long slotCapacity() {
        return getCapacity();
    }

    @Override
    public boolean slotAccepts(Fluid fluid) {
        return accepts(fluid);
    }

    @Override
    public long slotFill(Fluid fluid, long maxMilliBuckets, boolean simulate) {
        return fill(fluid, maxMilliBuckets, simulate);
    }

    @Override
    public long slotDrain(long maxMilliBuckets, boolean simulate) {
        return drain(maxMilliBuckets, simulate);
    }

    // --- Persistence -------------------------------------------------------

    /** Match the configured capacity, keeping what's held — for live Config changes. */
    public void resize(long capacity) {
        if (capacity != buffer.getCapacity()) {
            buffer.resize(capacity);
        }
    }

    /**
     * Writes this tank under {@code prefix + "Fluid"} / {@code prefix + "Amount"};
     * an empty tank writes nothing.
     */
    public void save(ValueOutput output, String prefix) {
        Fluid fluid = buffer.getRawFluid();
        if (fluid != Fluids.EMPTY && buffer.getRawAmount() > 0) {
            Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
            output.putString(prefix + "Fluid", id.toString());
            output.putInt(prefix + "Amount", buffer.getRawAmount());
        }
    }

    public void load(ValueInput input, String prefix) {
        String raw = input.getStringOr(prefix + "Fluid", "");
        int amount = input.getIntOr(prefix + "Amount", 0);
        Identifier id = raw.isEmpty() ? null : Identifier.tryParse(raw);
        Fluid fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getValue(id);
        // An unknown fluid, one that no longer fits this gate, or no amount
        // reads back as an empty tank.
        if (fluid == null || !accepts(fluid) || amount <= 0) {
            buffer.setRaw(Fluids.EMPTY, 0);
        } else {
            buffer.setRaw(fluid, amount);
        }
    }
}
