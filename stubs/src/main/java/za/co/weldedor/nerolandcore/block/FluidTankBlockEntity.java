// Replacement for Neroland Core's fluid tank block entity, written from NeroPower's gallery plan.
package za.co.weldedor.nerolandcore.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.NerolandCore;
import za.co.weldedor.nerolandcore.fluid.FluidBuffer;

/** Holds one fluid, up to 16 buckets, and keeps it across save and load. */
public class FluidTankBlockEntity extends BlockEntity {
    private final FluidBuffer buffer = new FluidBuffer(16_000L, this::setChanged);

    public FluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(NerolandCore.FLUID_TANK_TYPE, pos, state);
    }

    public FluidBuffer buffer() {
        return buffer;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putString("Fluid", BuiltInRegistries.FLUID.getKey(buffer.getRawFluid()).toString());
        output.putInt("Amount", buffer.getRawAmount());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        Fluid fluid = BuiltInRegistries.FLUID.getValue(Identifier.parse(input.getStringOr("Fluid", "minecraft:empty")));
        buffer.setRaw(fluid, input.getIntOr("Amount", 0));
    }
}
