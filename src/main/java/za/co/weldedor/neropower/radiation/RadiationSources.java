package za.co.weldedor.neropower.radiation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import za.co.weldedor.neropower.backend.BackEndHooks;
import za.co.weldedor.neropower.backend.RadiationEmitter;
import za.co.weldedor.neropower.machine.Exhibits;
import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.protection.ProtectionCheck;

/**
 * Registry of radiation emitters per dimension and the single entry point for
 * adding contamination to a chunk.
 *
 * <p><b>Protection:</b> {@link #contaminate} is the single gate. Failure bursts
 * and the periodic emission pass all go through it, so protection is checked in
 * one place. {@link #INSTANCE} also answers {@link BackEndHooks.BurstSink}.
 */
public final class RadiationSources implements BackEndHooks.EmitterRegistry, BackEndHooks.BurstSink {

    public static final RadiationSources INSTANCE = new RadiationSources();

    /** Per dimension: the registered emitters. */
    private final Map<ResourceKey<Level>, Set<RadiationEmitter>> emitters = new ConcurrentHashMap<>();

    private RadiationSources() {
    }

    /** Subscribe to the hooks. */
    public static void install() {
        BackEndHooks.setEmitters(INSTANCE);
        BackEndHooks.setBursts(INSTANCE);
    }

    @Override
    public void add(Level level, RadiationEmitter emitter) {
        if (level.isClientSide()) {
            return;     // server-side registry only
        }
        this.emitters.computeIfAbsent(level.dimension(),
                k -> Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>())))
                .add(emitter);
    }

    @Override
    public void remove(Level level, RadiationEmitter emitter) {
        Set<RadiationEmitter> set = this.emitters.get(level.dimension());
        if (set != null) {
            set.remove(emitter);
        }
    }

    /** The pool failure burst into the chunk at {@code pos}; exhibits are exempt. */
    @Override
    public void poolFailure(ServerLevel level, BlockPos pos) {
        if (Exhibits.at(level, pos)) {
            return;
        }
        contaminate(level, RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()),
                RadiationConfig.poolFailureBurst());
    }

    /** A reactor failure: full burst at the site chunk, third-strength into the
     * eight surrounding chunks. */
    public static void reactorFailure(ServerLevel level, BlockPos pos) {
        if (Exhibits.at(level, pos)) {
            return;
        }
        int burst = RadiationConfig.failureBurst();
        int side = RadiationMath.neighbourBurst(burst);
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                contaminate(level, RadiationMath.chunkKey(cx + dx, cz + dz),
                        dx == 0 && dz == 0 ? burst : side);
            }
        }
    }

    /** Adds contamination to a chunk; refused when disabled or over a protected chunk. */
    public static void contaminate(ServerLevel level, long chunk, int amount) {
        if (amount <= 0 || !RadiationConfig.enabled(level.getServer().isDedicatedServer())) {
            return;
        }
        if (chunkProtected(Protection.get(), level, chunk, level.getSeaLevel())) {
            return;
        }
        ContaminationState.get(level).add(chunk, amount, RadiationConfig.maxChunksPerDimension());
    }

    /** Is the chunk under protection? Checks the chunk's centre column at height {@code y}. */
    static boolean chunkProtected(ProtectionCheck check, ServerLevel level, long chunk, int y) {
        BlockPos centre = new BlockPos((RadiationMath.chunkX(chunk) << 4) + 8, y,
                (RadiationMath.chunkZ(chunk) << 4) + 8);
        return check.isProtected(level, centre);
    }

    /** Snapshot of every registered emitter in the dimension. */
    public RadiationEmitter[] sources(Level level) {
        Set<RadiationEmitter> set = this.emitters.get(level.dimension());
        if (set == null) {
            return new RadiationEmitter[0];
        }
        synchronized (set) {
            return set.toArray(new RadiationEmitter[0]);
        }
    }

    /** An emitter counts as a Geiger source only while it emits and has an unshielded face. */
    public static boolean counts(boolean emitting, int unshieldedFaces) {
        return emitting && unshieldedFaces > 0;
    }

    /** Counting emitters within {@code range} of {@code centre}, capped at {@code cap}. */
    public int countNear(Level level, BlockPos centre, int range, int cap) {
        long r2 = (long) range * range;
        int n = 0;
        for (RadiationEmitter e : sources(level)) {
            if (counts(e.emitting(), e.unshieldedFaces()) && !Exhibits.is(e)
                    && e.emitterPos().distSqr(centre) <= r2 && ++n >= cap) {
                return cap;
            }
        }
        return n;
    }

    /** Each non-exhibit emitter contaminates its own chunk by its unshielded faces. */
    void emit(ServerLevel level, int perFace) {
        for (RadiationEmitter e : sources(level)) {
            if (Exhibits.is(e)) {
                continue;
            }
            int amount = RadiationMath.emission(e.emitting(), e.unshieldedFaces(), perFace);
            if (amount <= 0) {
                continue;
            }
            BlockPos pos = e.emitterPos();
            contaminate(level, RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()), amount);
        }
    }

    /** Drop every registered emitter. */
    public void clear() {
        this.emitters.clear();
    }
}
