// Stand-in for Minecraft's net.minecraft.world.level.Level (NeroPower build host; not the real class).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.jetbrains.annotations.Nullable;

/** A level held in memory: chunks of block states and block entities, entities, and the game time. */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /**
     * Every level here shares one fixed dimension type, unlike Minecraft, where the type comes
     * from the dimension.
     */
    private static final DimensionType DIMENSION_TYPE = new DimensionType(-64, 384);
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH};

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<BlockEntity> blockEntityTickers = new LinkedHashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    @Nullable
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public abstract RegistryAccess registryAccess();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return DIMENSION_TYPE;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public int getSeaLevel() {
        // Fixed at 63 here, whereas Minecraft takes it from the chunk generator.
        return 63;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        // Every chunk and position counts as loaded in this stub, since getChunk creates empty
        // chunks on demand; Minecraft reports only chunks that are actually loaded.
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    /** The chunk at chunk coordinates; every chunk exists (created empty when first asked for). */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(((long) chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32), k -> new LevelChunk(this));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** Sets the state, then notifies neighbours and updates their shapes as the flags ask. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state, flags);
        if (old == null) return false;
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
            if (!isClientSide && state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && maxUpdateDepth > 0) {
            updateNeighbourShapes(pos, state, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS),
                    maxUpdateDepth - 1);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        for (Direction d : Block.UPDATE_SHAPE_ORDER) {
            BlockPos n = pos.relative(d);
            BlockState neighbour = getBlockState(n);
            BlockState updated = neighbour.updateShape(this, this, n, d.getOpposite(), pos, state, random);
            if (updated != neighbour) {
                setBlock(n, updated, flags, maxUpdateDepth);
            }
        }
    }

    /** Posts NeoForge's neighbour-notify event, then tells the six neighbours that {@code pos} changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        // The event's cancellation is not checked, so neighbours are always notified, whereas
        // NeoForge skips the notifications when the event is canceled.
        NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, getBlockState(pos)));
        for (Direction d : UPDATE_ORDER) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, block, null, false);
        }
    }

    /** Sends a block's update to the clients watching it; the stand-in has no clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Comparators re-read a changed container; the stand-in has no comparators, so nothing listens. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
        }
        return best;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always accepts the entity and posts no join event, unlike Minecraft and NeoForge, where
        // the add can be refused.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    /**
     * Plays and sends nothing in this stub.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
    }

    /** Block entities tick in the order they were added. */
    public void addBlockEntityTicker(BlockEntity blockEntity) {
        blockEntityTickers.add(blockEntity);
    }

    /** Stand-in: one game tick: the clock, the block entities' tickers, then the entities. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        tickEntities();
    }

    /** Ticks every block entity whose block gives a ticker, over a snapshot (removed ones are skipped, then dropped). */
    private void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntityTickers)) {
            if (!be.isRemoved() && getBlockEntity(be.getBlockPos()) == be) tickBlockEntity(be);
        }
        blockEntityTickers.removeIf(BlockEntity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    /** Ticks the entities over a snapshot, then drops the removed ones. */
    private void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
