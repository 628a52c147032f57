package za.co.weldedor.neropower.beam;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.neropower.config.NeroPowerConfig;

/**
 * One beam in flight: range check → line-of-sight → delivery into the target endpoint, whose
 * receipt may chain on (a Splitter receives, burns its lens loss, allocates its own links).
 * Always returns a state, never a null.
 *
 * <p>
 * The recursion is bounded twice: the visited set stops loops ({@code LOOP}), and the hop count
 * is capped by {@link BeamConfig#beamMaxHops()}.
 */
public final class BeamShot {

    public record Result(BeamStatus status, long accepted, int distance, int lossPermille) {
        static Result of(BeamStatus status, int distance, int lossPermille) {
            return new Result(status, 0, distance, lossPermille);
        }

        public boolean delivered() {
            return accepted > 0;
        }

        public boolean blocked() {
            return status == BeamStatus.BLOCKED;
        }

        public boolean outOfRange() {
            return status == BeamStatus.OUT_OF_RANGE;
        }

        public boolean dead() {
            return status == BeamStatus.TARGET_MISSING;
        }
    }

    private BeamShot() {}

    /**
     * Observe only. Same range, line-of-sight and dead-endpoint judgement as {@link #fire}, but
     * it stops there — no energy moves, nothing takes damage, receipt never chains. Status is
     * {@link BeamStatus#IDLE} on clear sight; TRANSMITTING is unreachable here.
     */
    public static Result survey(Level level, BlockPos from, BeamTarget aim, int range, int lossPerBlock) {
        return fire(level, from, aim, null, 0L, range, lossPerBlock, Set.of(), 0, false);
    }

    /**
     * Fire toward an absolute aim.
     *
     * @param budget the most this beam may draw from the source
     * @param source what it spends
     * @param lossPerBlock loss per 1000, per block of range
     * @param visited endpoints already fed in this chain (loop guard)
     * @param hops current receipt depth
     */
    public static Result fire(Level level, BlockPos from, BeamTarget aim,
            NeroEnergyStorage source, long budget, int range, int lossPerBlock,
            Set<BlockPos> visited, int hops) {
        return fire(level, from, aim, source, budget, range, lossPerBlock, visited, hops, true);
    }

    /** @param transmit false = observe-only: judge the beam, move nothing. */
    private static Result fire(Level level, BlockPos from, BeamTarget aim,
            NeroEnergyStorage source, long budget, int range, int lossPerBlock,
            Set<BlockPos> visited, int hops, boolean transmit) {
        if (!aim.sameDimension(level))
            return Result.of(BeamStatus.DENIED, 0, 1000);
        BlockPos to = aim.pos();
        if (!BeamMath.withinRange(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ(),
                range)) {
            return Result.of(BeamStatus.OUT_OF_RANGE, 0, 1000);
        }
        double blocks = BeamMath.distance(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
        int distance = (int) Math.round(blocks);
        // Loaded chunks only: an unloaded target reports itself asleep.
        if (!level.hasChunkAt(to))
            return Result.of(BeamStatus.TARGET_ASLEEP, distance, 0);
        if (!(level.getBlockEntity(to) instanceof BeamEndpointBlockEntity endpoint)
                || !endpoint.acceptsBeam()) {
            return Result.of(BeamStatus.TARGET_MISSING, distance, 1000);
        }
        if (!pathClear(level, from, to))
            return Result.of(BeamStatus.BLOCKED, distance, 1000);
        double factor = BeamMath.lossFactor(blocks, lossPerBlock);
        int lossPermille = BeamMath.lossPermille(factor);
        // Observe-only: everything above is the judgement. No hurt, no delivery, no chained receipt.
        if (!transmit)
            return Result.of(BeamStatus.IDLE, distance, lossPermille);
        boolean looping = visited.contains(to);
        // Transmission disabled, a loop, or the hop cap reached: nothing is delivered.
        if (!NeroPowerConfig.transmissionEnabled() || looping || hops >= BeamConfig.beamMaxHops())
            return Result.of(looping ? BeamStatus.LOOP : BeamStatus.IDLE, distance, lossPermille);
        // The beam hurts whoever stands in it before any energy is checked, so it hurts even
        // when the source is empty or the target full.
        hurtEntitiesInBeam(level, from, to);
        if (source == null)
            return Result.of(BeamStatus.IDLE, distance, lossPermille);
        // Survey the source without spending (a full target receives nothing, nothing lost).
        long offer = source.extract(Math.max(0, budget), true);
        long deliverable = BeamMath.delivered(offer, factor);
        if (deliverable <= 0)
            return Result.of(BeamStatus.IDLE, distance, lossPermille);

        // Prefer the storage found through the energy lookup; fall back to the endpoint's own.
        NeroEnergyStorage sink = EnergyLookup.INSTANCE.find(level, to, null);
        if (sink == null)
            sink = endpoint.getEnergy();
        long accepted = sink.insert(deliverable, false);
        if (accepted <= 0)
            return Result.of(BeamStatus.TARGET_FULL, distance, lossPermille);
        source.extract(BeamMath.sourceCost(accepted, factor, offer), false);
        endpoint.onBeamReceived(accepted, visited, hops + 1);
        return new Result(BeamStatus.TRANSMITTING, accepted, distance, lossPermille);
    }

    /**
     * Whether every cell between the two positions lets the beam through, as judged by
     * {@link BeamMath#blocks} from the cell's load state, air and endpoint presence.
     */
    static boolean pathClear(Level level, BlockPos from, BlockPos to) {
        List<BeamPath.Cell> cells = BeamPath.cellsBetween(from.getX(), from.getY(), from.getZ(),
                to.getX(), to.getY(), to.getZ());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        return BeamMath.clear(cells, cell -> {
            cursor.set(cell.x(), cell.y(), cell.z());
            boolean loaded = level.hasChunkAt(cursor);
            boolean air = loaded && level.getBlockState(cursor).isAir();
            boolean endpoint = loaded && !air && level.getBlockEntity(cursor) instanceof BeamEndpointBlockEntity;
            return BeamMath.blocks(loaded, air, endpoint);
        });
    }

    /** Damages living entities along the beam, at most 16; no-op when beamDamage <= 0 or off the server. */
    public static void hurtEntitiesInBeam(Level level, BlockPos from, BlockPos to) {
        double damage = BeamConfig.beamDamage();
        if (damage <= 0 || !(level instanceof ServerLevel server))
            return;
        double ax = from.getX() + 0.5, ay = from.getY() + 0.5, az = from.getZ() + 0.5;
        double bx = to.getX() + 0.5, by = to.getY() + 0.5, bz = to.getZ() + 0.5;
        double length = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay) + (bz - az) * (bz - az));
        int steps = BeamMath.hazardSteps(length);
        Set<Integer> hit = new HashSet<>();
        double pad = 1.0; // each step's search box is inflated by this much
        for (int s = 0; s < steps && hit.size() < 16; s++) {
            double t0 = (double) s / steps, t1 = (double) (s + 1) / steps;
            double x0 = ax + (bx - ax) * t0, y0 = ay + (by - ay) * t0, z0 = az + (bz - az) * t0;
            double x1 = ax + (bx - ax) * t1, y1 = ay + (by - ay) * t1, z1 = az + (bz - az) * t1;
            AABB step = new AABB(Math.min(x0, x1), Math.min(y0, y1), Math.min(z0, z1),
                    Math.max(x0, x1), Math.max(y0, y1), Math.max(z0, z1)).inflate(pad);
            for (LivingEntity entity : server.getEntitiesOfClass(LivingEntity.class, step,
                    LivingEntity::isAlive)) {
                if (hit.size() >= 16 || hit.contains(entity.getId()))
                    continue;
                AABB b = entity.getBoundingBox();
                // Exact decider: the true beam segment against the target's box with a 0.5 margin.
                if (!BeamMath.segmentHitsBox(ax, ay, az, bx, by, bz, b.minX, b.minY, b.minZ, b.maxX,
                        b.maxY, b.maxZ, 0.5)) {
                    continue;
                }
                hit.add(entity.getId());
                entity.hurtServer(server, server.damageSources().magic(), (float) damage);
            }
        }
    }
}
