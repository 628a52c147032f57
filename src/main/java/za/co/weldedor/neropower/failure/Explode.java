/*
 * Hurts living entities near a failing machine's core and, where the terrain policy allows on this
 * server, clears blocks around it. apply first returns for gallery exhibits. It then damages
 * entities within twice the radius, scaled by distance. Last, it reads the terrain option on every
 * call and, if that resolves to on, turns each non-air block inside a sphere of the radius into
 * air.
 */
package za.co.weldedor.neropower.failure;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.machine.Exhibits;

/**
 * Blows up around the failing machine: living things within twice the radius are hurt, less with
 * distance, and the blocks within the radius are broken where {@link TerrainPolicy} allows it on this
 * server. Gallery exhibits are spared altogether.
 */
public final class Explode implements FailureAction {
    private static final ConfigValue<String> TERRAIN = NeroPowerConfig.schema().string("failureTerrainDamage",
            TerrainPolicy.AUTO, true, "whether failing machines break terrain: on, off, or auto (off on dedicated servers)");

    private final int radius;

    public Explode(int radius) {
        // Radii below 1 become 1, so the terrain pass always reaches at least the core and its six
        // face neighbours.
        this.radius = Math.max(1, radius);
    }

    @Override
    public void apply(ServerLevel level, BlockPos corePos, FailureContext context) {
        if (Exhibits.at(level, corePos)) return;
        double cx = corePos.getX() + 0.5, cy = corePos.getY() + 0.5, cz = corePos.getZ() + 0.5;
        double reach = radius * 2.0;
        AABB box = new AABB(cx - reach, cy - reach, cz - reach, cx + reach, cy + reach, cz + reach);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
            double distance = Math.sqrt(entity.distanceToSqr(cx, cy, cz));
            if (distance < reach) {
                // Damage falls linearly from 7·reach+1 at the centre to zero at reach. With radius
                // 2 (reach 4), an entity 2 blocks away takes 0.5 × 29 = 14.5, and one at exactly 4
                // is skipped by the strict test above.
                entity.hurtServer(level, level.damageSources().generic(), (float) ((1 - distance / reach) * (7 * reach + 1)));
            }
        }
        // Entities are hurt whatever the terrain setting is; only block breaking depends on it.
        if (!TerrainPolicy.resolve(TERRAIN.get(), level.getServer().isDedicatedServer())) return;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos at = corePos.offset(dx, dy, dz);
                    // Sphere test: with radius 2, offset (2,0,0) is cleared but (2,1,0) is not,
                    // since 5 > 4. Air is skipped, so no block update is sent for it.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.getBlockState(at).isAir()) {
                        level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }
}
