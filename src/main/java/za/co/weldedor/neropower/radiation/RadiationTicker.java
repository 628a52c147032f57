package za.co.weldedor.neropower.radiation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import za.co.weldedor.neropower.protection.Protection;
import za.co.weldedor.neropower.registry.ModParticles;
import za.co.weldedor.neropower.registry.content.RadiationContent;

/**
 * Server-tick driver for the radiation subsystem: Geiger readings, dosimeter
 * badges, chunk effects, emitter emission and dropped-source contamination, each
 * on its own tick cadence.
 *
 * <p><b>Protection:</b> entities standing in a protected area receive no effects
 * or damage.
 */
public final class RadiationTicker {

    /** The {@code neropower:radiation} damage type. */
    public static final ResourceKey<DamageType> RADIATION_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("neropower", "radiation"));

    /** Item ids the dropped-source pass compares against. */
    private static final Identifier HOT_ROD =
            Identifier.fromNamespaceAndPath("neropower", "hot_spent_fuel_rod");
    private static final Identifier SPENT_ROD =
            Identifier.fromNamespaceAndPath("neropower", "spent_fuel_rod");
    private static final Identifier RESIDUE =
            Identifier.fromNamespaceAndPath("neropower", "fission_residue");

    /** Per dimension, the last chunk the effects pass touched; the next pass
     * continues after it. */
    private static final Map<ResourceKey<Level>, Long> EFFECT_CURSOR = new ConcurrentHashMap<>();

    private static volatile boolean active;

    private RadiationTicker() {
    }

    /** Arm the subsystem. Until then {@link #tick} does nothing. */
    public static void activate() {
        active = true;
    }

    /** Called once per server tick. */
    public static void tick(MinecraftServer server) {
        if (!active) {
            return;
        }
        boolean on = RadiationConfig.enabled(server.isDedicatedServer());
        int t = server.getTickCount();
        if (t % RadiationMath.GEIGER_INTERVAL == 0) {
            geigers(server, on);
        }
        if (!on) {
            return;
        }
        if (t % RadiationMath.DOSIMETER_INTERVAL == 0) {
            dosimeters(server);
        }
        boolean effects = t % Math.max(1, RadiationConfig.effectIntervalTicks()) == 0;
        boolean emit = t % 1200 == 0;
        boolean dropped = t % RadiationMath.DROPPED_INTERVAL == 0;
        if (!(effects || emit || dropped)) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            if (effects) {
                effects(level);
            }
            if (emit) {
                RadiationSources.INSTANCE.emit(level, RadiationConfig.caskPerFace());
            }
            if (dropped) {
                dropped(level);
            }
        }
    }

    /* ───────────────────────── Geiger autoread ───────────────────────── */

    /** Updates held Geiger counters; a component write happens only when the
     * reading changed. */
    private static void geigers(MinecraftServer server, boolean on) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ItemStack main = player.getMainHandItem();
            ItemStack off = player.getOffhandItem();
            boolean mainGeiger = main.is(RadiationContent.GEIGER_COUNTER.get());
            boolean offGeiger = off.is(RadiationContent.GEIGER_COUNTER.get());
            if ((mainGeiger || offGeiger) && !player.isSpectator()) {
                GeigerReading reading = on ? read(player.level(), player.blockPosition())
                        : GeigerReading.OFF;
                if (mainGeiger) {
                    write(main, reading);
                }
                if (offGeiger) {
                    write(off, reading);
                }
            }
            // Clear stale readings from any stack not held in either hand.
            Container inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (stack != main && stack != off && RadiationContent.geigerReading(stack) != null) {
                    RadiationContent.clearGeigerReading(stack);
                }
            }
        }
    }

    private static void write(ItemStack stack, GeigerReading reading) {
        if (!reading.equals(RadiationContent.geigerReading(stack))) {
            RadiationContent.setGeigerReading(stack, reading);
        }
    }

    /** A 3x3 patch of chunk contamination levels around the position, plus the
     * count of nearby sources. */
    static GeigerReading read(ServerLevel level, BlockPos pos) {
        ContaminationMap map = ContaminationState.get(level).map();
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        List<Integer> levels = new ArrayList<>(9);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                levels.add(map.level(RadiationMath.chunkKey(cx + dx, cz + dz)));
            }
        }
        int sources = RadiationSources.INSTANCE.countNear(level, pos,
                RadiationMath.GEIGER_SOURCE_RANGE, RadiationMath.GEIGER_SOURCE_CAP);
        return new GeigerReading(levels, sources, true);
    }

    /* ────────────────────────── dosimeter badge ──────────────────────── */

    private static void dosimeters(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }
            BlockPos pos = player.blockPosition();
            int level = ContaminationState.get(player.level()).map()
                    .level(RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()));
            if (level <= 0) {
                continue;     // nothing to record on clean ground
            }
            Container inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.is(RadiationContent.DOSIMETER_BADGE.get())) {
                    DosimeterBadgeItem.expose(stack, level);
                }
            }
        }
    }

    /* ─────────────────────────── chunk effects ───────────────────────── */

    /** Walks, by per-dimension cursor, the chunks at or above the weakness level
     * and applies effects to the living entities in them. */
    private static void effects(ServerLevel level) {
        ContaminationMap map = ContaminationState.get(level).map();
        if (map.size() == 0) {
            return;
        }
        int limit = RadiationConfig.effectChunksPerPass();
        List<Long> chunks = map.nextAtLeast(EFFECT_CURSOR.get(level.dimension()),
                RadiationMath.WEAKNESS_AT, limit);
        if (chunks.isEmpty()) {
            EFFECT_CURSOR.remove(level.dimension());
            return;     // wrapped the whole map — start over next call
        }
        EFFECT_CURSOR.put(level.dimension(), chunks.get(chunks.size() - 1));

        int minY = level.dimensionType().minY();
        int maxY = minY + level.dimensionType().height();
        // One DamageSource per pass, created only once something is about to be damaged.
        DamageSource damage = null;
        for (long chunk : chunks) {
            int cx = RadiationMath.chunkX(chunk);
            int cz = RadiationMath.chunkZ(chunk);
            if (!level.hasChunk(cx, cz)
                    || !level.isPositionEntityTicking(new BlockPos(cx << 4, minY, cz << 4))) {
                continue;     // loaded, entity-ticking chunks only — no force-loading
            }
            int chunkLevel = map.level(chunk);
            AABB box = new AABB(cx << 4, minY, cz << 4, (cx << 4) + 16, maxY, (cz << 4) + 16);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
                // Creative and spectator players are exempt.
                if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) {
                    continue;
                }
                // Entities in a protected area are exempt.
                if (Protection.get().isProtected(level, entity.blockPosition())) {
                    continue;
                }
                int tier = RadiationMath.effectTier(true, chunkLevel,
                        ShieldingArmour.pieces(entity));
                if (tier >= 1) {
                    entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, RadiationMath.EFFECT_TICKS, 0));
                }
                if (tier >= 2) {
                    entity.addEffect(new MobEffectInstance(MobEffects.HUNGER, RadiationMath.EFFECT_TICKS, 0));
                }
                if (tier >= 3) {
                    if (damage == null) {
                        damage = new DamageSource(damageType(level));
                    }
                    entity.hurtServer(level, damage, RadiationMath.DAMAGE);
                }
            }
        }
    }

    private static Holder<DamageType> damageType(ServerLevel level) {
        return level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(RADIATION_DAMAGE);
    }

    /* ───────────────────── dropped rods & residue ─────────────────── */

    /** Dropped spent rods and residue contaminate the chunk they lie in, summed
     * per chunk and capped. */
    private static void dropped(ServerLevel level) {
        int hot = RadiationConfig.droppedHotRod();
        int spent = RadiationConfig.droppedSpent();
        if (hot <= 0 && spent <= 0) {
            return;
        }
        Map<Long, Integer> perChunk = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof ItemEntity item) || !entity.isAlive()) {
                continue;
            }
            int amount = droppedAmount(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()), hot, spent);
            if (amount <= 0) {
                continue;
            }
            BlockPos pos = item.blockPosition();
            if (amount >= hot) {
                // Particles over stacks at least as hot as a hot rod.
                level.sendParticles(ModParticles.RAD_MOTE.get(),
                        item.getX(), item.getY() + 0.3, item.getZ(), 2, 0.2, 0.2, 0.2, 0.0);
            }
            perChunk.merge(RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()), amount, Integer::sum);
        }
        perChunk.forEach((chunk, amount) -> RadiationSources.contaminate(level, chunk,
                RadiationMath.droppedCap(amount)));
    }

    /** Contamination a dropped stack of the given item contributes. */
    static int droppedAmount(Identifier id, int hot, int spent) {
        if (HOT_ROD.equals(id)) {
            return hot;
        }
        return SPENT_ROD.equals(id) || RESIDUE.equals(id) ? spent : 0;
    }
}
