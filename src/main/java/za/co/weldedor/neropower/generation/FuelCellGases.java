package za.co.weldedor.neropower.generation;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.GasBuffer;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;

/**
 * The fuel cell's media: the gas ids, the fluid tags accepted in their place, the gas tanks, the combined inlet face
 * and the fluid views of the gas tanks. The legacy oxygen id is folded onto the current one wherever gas is read.
 */
public final class FuelCellGases {

    /** The hydrogen gas id. */
    public static final Identifier HYDROGEN = Identifier.fromNamespaceAndPath("nerotech", "hydrogen");
    /** The oxygen gas id. */
    public static final Identifier OXYGEN = Identifier.fromNamespaceAndPath("nerospace", "oxygen");
    /** An older oxygen id, accepted and read as {@link #OXYGEN}. */
    public static final Identifier LEGACY_OXYGEN = Identifier.fromNamespaceAndPath("nerotech", "oxygen");

    public static final Identifier HYDROGEN_FLUID = Identifier.fromNamespaceAndPath("nerotech", "hydrogen");
    public static final Identifier OXYGEN_FLUID = Identifier.fromNamespaceAndPath("nerotech", "oxygen");

    // The fluids accepted as hydrogen and oxygen through the fluid views.
    public static final TagKey<Fluid> HYDROGEN_FLUIDS =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("neropower", "fuel_cell_hydrogen"));
    public static final TagKey<Fluid> OXYGEN_FLUIDS =
            TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("neropower", "fuel_cell_oxygen"));

    private FuelCellGases() {
    }

    /** Folds the legacy oxygen id onto {@link #OXYGEN}; null reads as empty. */
    public static Identifier canonical(@Nullable Identifier gas) {
        if (gas == null) return NeroGases.EMPTY;
        return LEGACY_OXYGEN.equals(gas) ? OXYGEN : gas;
    }

    public static boolean isHydrogen(@Nullable Identifier gas) {
        return HYDROGEN.equals(canonical(gas));
    }

    public static boolean isOxygen(@Nullable Identifier gas) {
        return OXYGEN.equals(canonical(gas));
    }

    /**
     * A gas tank backed by a {@link GasBuffer} that only takes the gas its predicate accepts, after folding legacy
     * ids.
     */
    public static final class Tank implements NeroGasStorage {
        private final GasBuffer buffer;
        private final Predicate<Identifier> accepts;

        public Tank(long capacity, Predicate<Identifier> accepts, Runnable onChanged) {
            this.buffer = new GasBuffer(capacity, onChanged);
            this.accepts = accepts;
        }

        public Identifier getGas() { return buffer.getGas(); }
        public long getAmount() { return buffer.getAmount(); }
        public long getCapacity() { return buffer.getCapacity(); }

        public long fill(Identifier gas, long amount, boolean simulate) {
            Identifier g = canonical(gas);
            if (!accepts.test(g)) return 0L;
            return buffer.fill(g, amount, simulate);
        }

        public long drain(long amount, boolean simulate) { return buffer.drain(amount, simulate); }

        /** Whether this tank takes that gas. */
        public boolean accepts(Identifier gas) {
            return accepts.test(canonical(gas));
        }

        public void resize(long capacity) {
            if (capacity == buffer.getCapacity()) return;
            buffer.resize(capacity);
        }

        // Keys are "<Prefix>Gas" and "<Prefix>Amount"; an empty tank saves nothing, and an unknown or rejected gas
        // loads as empty.
        public void save(ValueOutput out, String prefix) {
            if (buffer.getRawAmount() <= 0) return;
            out.putString(prefix + "Gas", buffer.getRawGas().toString());
            out.putInt(prefix + "Amount", buffer.getRawAmount());
        }

        public void load(ValueInput in, String prefix) {
            Identifier gas = canonical(Identifier.tryParse(in.getStringOr(prefix + "Gas", NeroGases.EMPTY.toString())));
            int amount = in.getIntOr(prefix + "Amount", 0);
            if (amount <= 0 || !accepts.test(gas)) {
                buffer.setRaw(NeroGases.EMPTY, 0);
                return;
            }
            buffer.setRaw(gas, amount);
        }
    }

    /** Both inlet tanks as one gas face: a fill goes to whichever tank takes the gas, and nothing drains out. */
    public record Inlets(Tank hydrogen, Tank oxygen) implements NeroGasStorage {
        public Identifier getGas() {
            if (hydrogen.getAmount() > 0) return hydrogen.getGas();
            if (oxygen.getAmount() > 0) return oxygen.getGas();
            return NeroGases.EMPTY;
        }

        public long getAmount() {
            return hydrogen.getAmount() > 0 ? hydrogen.getAmount() : oxygen.getAmount();
        }

        public long getCapacity() {
            return hydrogen.getAmount() <= 0 && oxygen.getAmount() > 0
                    ? oxygen.getCapacity() : hydrogen.getCapacity();
        }

        public long fill(Identifier gas, long amount, boolean simulate) {
            if (hydrogen.accepts(gas)) return hydrogen.fill(gas, amount, simulate);
            if (oxygen.accepts(gas)) return oxygen.fill(gas, amount, simulate);
            return 0L;
        }

        public long drain(long amount, boolean simulate) {
            return 0L;
        }
    }

    /**
     * A gas tank shown as a fluid: while it holds gas it reads as the {@code shownAs} fluid, and a fluid in the
     * {@code accepted} tag fills it as {@code gas}.
     */
    public record FluidView(Tank tank, TagKey<Fluid> accepted, Identifier shownAs, Identifier gas)
            implements NeroFluidStorage {
        @Override
        public Fluid getFluid() {
            if (tank.getAmount() <= 0) return Fluids.EMPTY;
            return BuiltInRegistries.FLUID.getValue(shownAs);
        }

        @Override
        public long getAmount() {
            return getFluid() == Fluids.EMPTY ? 0L : tank.getAmount();
        }

        public long getCapacity() {
            return tank.getCapacity();
        }

        @Override
        public long fill(Fluid fluid, long amount, boolean simulate) {
            if (fluid == null || fluid == Fluids.EMPTY || !fluid.defaultFluidState().is(accepted)) return 0L;
            return tank.fill(gas, amount, simulate);
        }

        @Override
        public long drain(long amount, boolean simulate) {
            return tank.drain(amount, simulate);
        }
    }
}
