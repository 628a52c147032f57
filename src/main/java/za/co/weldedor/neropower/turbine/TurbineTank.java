package za.co.weldedor.neropower.turbine;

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

/**
 * A turbine media tank: one fluid, gated by a predicate, backed by a {@link FluidBuffer}.
 * It also serves as a pool slot.
 */
public final class TurbineTank implements NeroFluidStorage, PortPool.Slot<Fluid> {

    private final FluidBuffer buffer;
    private final Predicate<Fluid> accepts;

    /**
     * @param capacity initial capacity in mB
     * @param onChanged invoked whenever contents change
     */
    public TurbineTank(long capacity, Predicate<Fluid> accepts, Runnable onChanged) {
        this.buffer = new FluidBuffer(capacity, onChanged);
        this.accepts = accepts;
    }

    /** The standard gate: any real fluid bearing {@code tag}. */
    public static Predicate<Fluid> tagged(TagKey<Fluid> tag) {
        return f -> f != Fluids.EMPTY && f.defaultFluidState().is(tag);
    }

    /** Whether this tank's gate passes a non-empty {@code fluid}. */
    public boolean accepts(Fluid fluid) {
        return fluid != Fluids.EMPTY && accepts.test(fluid);
    }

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

    /** Millibuckets this tank can still accept. */
    public long room() {
        return Math.max(0, getCapacity() - getAmount());
    }

    /** Fill level in thousandths, 0-1000. */
    public int permille() {
        long cap = getCapacity();
        return cap <= 0 ? 0 : (int) Math.min(1000L, getAmount() * 1000L / cap);
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        if (!accepts(fluid))
            return 0;
        return buffer.fill(fluid, amount, simulate);
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return buffer.drain(amount, simulate);
    }

    // Pool-slot view: the same operations under the pool's names.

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
    public long slotFill(Fluid fluid, long amount, boolean simulate) {
        return fill(fluid, amount, simulate);
    }

    @Override
    public long slotDrain(long amount, boolean simulate) {
        return drain(amount, simulate);
    }

    /** Applies a new capacity when it differs from the current one. */
    public void resize(long capacity) {
        if (capacity != buffer.getCapacity())
            buffer.resize(capacity);
    }

    /** Writes {@code {key}Fluid} as registry id and {@code {key}Amount}; nothing when empty. */
    public void save(ValueOutput output, String key) {
        Fluid fluid = buffer.getRawFluid();
        if (fluid == Fluids.EMPTY || buffer.getRawAmount() <= 0)
            return;
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        output.putString(key + "Fluid", id.toString());
        output.putInt(key + "Amount", buffer.getRawAmount());
    }

    /** Restores contents; an unknown or rejected fluid leaves the tank empty. */
    public void load(ValueInput input, String key) {
        String raw = input.getStringOr(key + "Fluid", "");
        int amount = input.getIntOr(key + "Amount", 0);
        Identifier id = raw.isEmpty() ? null : Identifier.tryParse(raw);
        Fluid fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getValue(id);
        if (fluid == null || !accepts(fluid) || amount <= 0)
            buffer.setRaw(Fluids.EMPTY, 0);
        else
            buffer.setRaw(fluid, amount);
    }
}
