// Replacement for Neroland Core's creative battery block entity, written from NeroPower's gallery plan.
package za.co.weldedor.nerolandcore.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerolandcore.NerolandCore;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;

/** Offers each neighbour's energy store as much as it takes, every tick, without running out. */
public class CreativeBatteryBlockEntity extends BlockEntity {
    public CreativeBatteryBlockEntity(BlockPos pos, BlockState state) {
        super(NerolandCore.CREATIVE_BATTERY_TYPE, pos, state);
    }

    public static void tick(Level level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            NeroEnergyStorage target = EnergyLookup.INSTANCE.find(level, pos.relative(side), side.getOpposite());
            if (target != null && target.canReceive()) {
                target.insert(Long.MAX_VALUE, false);
            }
        }
    }
}
