/*
 * Wraps a FluidBuffer as fluid storage that only accepts fluids tagged as cryo coolant. Before a
 * fluid is stored it is normalized to its source form, so flowing and still variants fill the same
 * contents. Drains pass straight through with no filter. save and load write and read the raw
 * fluid id and amount under two fixed keys.
 */
package za.co.weldedor.neropower.storage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.fluid.FluidBuffer;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/**
 * A fluid tank that only accepts fluids tagged as cryo coolant.
 */
public final class CoolantTank implements NeroFluidStorage {

    /**
     * Fluids that count as coolant, tagged as the nerotech mod's
     * {@code cryo_coolant}.
     */
    public static final TagKey<Fluid> CRYO_COOLANT = TagKey.create(Registries.FLUID,
            Identifier.fromNamespaceAndPath("nerotech", "cryo_coolant"));

    private final FluidBuffer buffer;

    public CoolantTank(long capacityMillibuckets, Runnable onChanged) {
        this.buffer = new FluidBuffer(capacityMillibuckets, onChanged);
    }

    /** Whether {@code fluid} is an accepted coolant. */
    public static boolean isCoolant(Fluid fluid) {
        // Null and EMPTY are rejected before the tag lookup, so neither can reach the buffer.
        return fluid != null && fluid != Fluids.EMPTY
                && fluid.defaultFluidState().is(CRYO_COOLANT);
    }

    /** Source variant for storage. */
    private static Fluid normalize(Fluid fluid) {
        // For example, a flowing fluid becomes its still source, so both forms count as the same
        // contents.
        return fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    }

    /** Follows a capacity change. */
    public void resize(long newCapacity) {
        // A call with the current capacity never reaches buffer.resize.
        if (newCapacity != buffer.getCapacity()) {
            buffer.resize(newCapacity);
        }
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

    @Override
    public long fill(Fluid fluid, long maxAmount, boolean simulate) {
        // A fluid that is not coolant returns 0 without touching the buffer, whether simulating or
        // not.
        if (!isCoolant(fluid)) return 0L;
        return buffer.fill(normalize(fluid), maxAmount, simulate);
    }

    @Override
    public long drain(long maxAmount, boolean simulate) {
        return buffer.drain(maxAmount, simulate);
    }

    public void save(ValueOutput output) {
        // The fluid is stored as its registry key string, which load parses back.
        output.putString("CoolantFluid", BuiltInRegistries.FLUID.getKey(buffer.getRawFluid()).toString());
        output.putInt("CoolantAmount", buffer.getRawAmount());
    }

    public void load(ValueInput input) {
        // A missing key falls back to the id minecraft:empty.
        Fluid fluid = BuiltInRegistries.FLUID.getValue(
                Identifier.parse(input.getStringOr("CoolantFluid", "minecraft:empty")));
        // A lookup that gives null becomes EMPTY. The fluid is normalized again, so a saved
        // flowing id loads as its source.
        buffer.setRaw(fluid == null ? Fluids.EMPTY : normalize(fluid), input.getIntOr("CoolantAmount", 0));
    }
}
