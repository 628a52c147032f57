package za.co.weldedor.neropower.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.neropower.NeroPowerCommon;
import za.co.weldedor.neropower.beam.BeamSplitterBlockEntity;
import za.co.weldedor.neropower.beam.BeamTarget;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterBlockEntity;
import za.co.weldedor.neropower.fission.FissionCoreBlockEntity;
import za.co.weldedor.neropower.fission.ReactorControlComputerBlockEntity;
import za.co.weldedor.neropower.fission.ReactorMode;
import za.co.weldedor.neropower.grid.CircuitBreakerBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.machine.Exhibits;
import za.co.weldedor.neropower.registry.ModTags;
import za.co.weldedor.neropower.storage.BankControllerBlockEntity;
import za.co.weldedor.neropower.storage.SmesControllerBlockEntity;
import za.co.weldedor.neropower.turbine.TurbineHelmBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * {@code /neropower gallery} backend: build / clear / locate the exhibition building.
 *
 * <p>The whole schematic from {@link GalleryPlan} is placed in one server tick, in two phases;
 * {@link GalleryTasks} then runs the exhibit setup a few ticks later, once block entities exist,
 * and a verification pass after that.</p>
 */
public final class GalleryStation {
    private GalleryStation() {}

    /** Ticks from placing the blocks to applying the exhibit setup. */
    static final int SETUP_DELAY_TICKS = 5;
    /** Ticks from applying the setup to the verification report. */
    static final int CHECK_DELAY_TICKS = 20;

    /** Whether every chunk covering the gallery box around {@code origin} is loaded. */
    public static boolean boxLoaded(ServerLevel level, BlockPos origin) {
        // Stepping by 16 probes one block per chunk column. The extra 15 lets the loop pass the
        // far edge once, and the clamp below pulls that last probe back onto the edge. With MIN_DX
        // -3 and MAX_DX 20, the probes fall at -3, 13 and 20.
        for (int x = origin.getX() + GalleryPlan.CLEAR_MIN_DX; x <= origin.getX() + GalleryPlan.CLEAR_MAX_DX + 15; x += 16) {
            for (int z = origin.getZ() + GalleryPlan.CLEAR_MIN_DZ; z <= origin.getZ() + GalleryPlan.CLEAR_MAX_DZ + 15; z += 16) {
                int cx = Math.min(x, origin.getX() + GalleryPlan.CLEAR_MAX_DX);
                int cz = Math.min(z, origin.getZ() + GalleryPlan.CLEAR_MAX_DZ);
                // Only the origin's height is probed, since loading is per chunk column.
                if (!level.isLoaded(new BlockPos(cx, origin.getY(), cz))) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- build

    /** The plan is built with full rods in the overworld only. */
    static boolean fullRods(ServerLevel level) {
        return level.dimension() == Level.OVERWORLD;
    }

    /**
     * Place the gallery at {@code origin} and schedule its setup; see the class doc.
     *
     * @return the number of blocks placed.
     */
    public static int build(ServerLevel level, BlockPos origin, Consumer<Component> report) {
        // A re-run on the same spot erases the old copy first.
        clear(level, origin);
        // build, clear and locate all derive the plan from the same dimension test. A gallery is
        // only matched by a plan created in the same kind of dimension.
        GalleryPlan plan = GalleryPlan.create(fullRods(level));

        int placed = 0;
        // Parts are placed in a full pass before controllers, so a controller finds its structure
        // already in the world when it appears. Exhibits are stamped after each pass.
        for (int phase = GalleryPlan.PHASE_PARTS; phase <= GalleryPlan.PHASE_CONTROLLERS; phase++) {
            for (GalleryPlan.Place p : plan.places()) {
                if (p.phase() != phase) continue;
                BlockState state = stateOf(p.id(), p.props());
                if (state == null) continue; // unknown id: skipped
                BlockPos pos = origin.offset(p.dx(), p.dy(), p.dz());
                level.setBlock(pos, state, Block.UPDATE_ALL);
                placed++;
            }
            markExhibits(level, origin, plan);
        }
        // Runs only after both phases, when every coil's neighbours are in place.
        settleCoilShapes(level, origin, plan);
        for (GalleryPlan.Label label : plan.labelList()) {
            spawnLabel(level, origin, label);
        }

        GalleryTasks.schedule(level, SETUP_DELAY_TICKS, () -> {
            // Stamped again here so block entities that appeared after placement are also marked
            // before setup runs.
            markExhibits(level, origin, plan);
            for (GalleryPlan.Setup s : plan.setupList()) {
                try {
                    apply(level, origin, s);
                } catch (RuntimeException ex) {
                    // One bad exhibit must not abandon the setup of the others.
                    NeroPowerCommon.LOGGER.warn("[NeroPower] gallery setup {} failed: {}", s.kind(), ex.toString());
                }
            }
        });

        // Verification: report controllers that did not form and sealed spots not fully enclosed.
        GalleryTasks.schedule(level, SETUP_DELAY_TICKS + CHECK_DELAY_TICKS, () -> {
            for (GalleryPlan.Controller c : plan.controllerList()) {
                if (!formed(level.getBlockEntity(origin.offset(c.dx(), c.dy(), c.dz())))) {
                    report.accept(Component.translatable("command.neropower.gallery.not_formed", c.what()));
                }
            }
            for (GalleryPlan.Setup s : plan.setupList()) {
                if (s.kind() == GalleryPlan.Kind.SEALED
                        && barrierFaces(level, origin.offset(s.dx(), s.dy(), s.dz())) < GalleryPlan.SEALED_FACES) {
                    report.accept(Component.translatable("command.neropower.gallery.not_sealed"));
                }
            }
        });
        return placed;
    }

    // ---------------------------------------------------------------- clear

    /**
     * Erase the gallery at {@code origin} and return {@code [cleared, labelsRemoved]}.
     *
     * <p>Clears only what the plan placed, one block at a time. Containers are emptied before
     * their blocks are removed. Blocks that {@link GalleryPlan#removable} rejects are left alone.</p>
     */
    public static int[] clear(ServerLevel level, BlockPos origin) {
        GalleryPlan plan = GalleryPlan.create(fullRods(level));
        List<BlockPos> remove = new ArrayList<>();
        for (GalleryPlan.Place p : plan.places()) {
            BlockState planned = stateOf(p.id(), p.props());
            // Air and unregistered entries are skipped, so clearing never targets a spot the plan
            // only meant to keep empty.
            if (planned == null || planned.isAir()) continue;
            BlockPos pos = origin.offset(p.dx(), p.dy(), p.dz());
            // Unloaded spots are skipped, so a partly loaded gallery is only partly cleared.
            if (!level.isLoaded(pos)) continue;
            BlockEntity be = level.getBlockEntity(pos);
            boolean machine = be instanceof NeroTechMachineBlockEntity;
            if (GalleryPlan.removable(level.getBlockState(pos).is(planned.getBlock()), machine, Exhibits.is(be))) {
                remove.add(pos);
            }
        }

        // Empty every container before any block vanishes, so nothing drops.
        for (BlockPos pos : remove) {
            if (level.getBlockEntity(pos) instanceof Container container) {
                container.clearContent();
            }
        }

        BlockState air = Blocks.AIR.defaultBlockState();
        int cleared = 0;
        for (BlockPos pos : remove) {
            // The hall vanishes for watching players too.
            level.setBlock(pos, air, Block.UPDATE_CLIENTS);
            cleared++;
        }

        // The labels are invisible armor stands inside the gallery box.
        Set<String> labels = new HashSet<>();
        for (GalleryPlan.Label label : plan.labelList()) labels.add(label.text());
        // The box spans the clear bounds, widened one block below and four above in Y so stands
        // resting on or above the floor blocks are caught. The max X and Z are +1 because an AABB
        // upper bound is exclusive of the block.
        AABB box = new AABB(
                origin.getX() + GalleryPlan.CLEAR_MIN_DX, origin.getY() + GalleryPlan.CLEAR_MIN_DY - 1, origin.getZ() + GalleryPlan.CLEAR_MIN_DZ,
                origin.getX() + GalleryPlan.CLEAR_MAX_DX + 1, origin.getY() + GalleryPlan.CLEAR_MAX_DY + 4, origin.getZ() + GalleryPlan.CLEAR_MAX_DZ + 1);
        int removed = 0;
        for (ArmorStand stand : level.getEntitiesOfClass(
                ArmorStand.class, box,
                s -> s.isInvisible() && s.getCustomName() != null
                        && labels.contains(s.getCustomName().getString()))) {
            stand.discard();
            removed++;
        }
        return new int[] {cleared, removed};
    }

    // ---------------------------------------------------------------- locate

    /**
     * Find the origin of a gallery near {@code near} by exhibit identity: each exhibit found in a
     * loaded chunk is mapped back to a candidate origin through the plan's controller offsets, and
     * {@code originConfirmed} checks the candidate against the other exhibits.
     */
    @Nullable
    public static BlockPos locate(ServerLevel level, BlockPos near, int chunkRadius) {
        GalleryPlan plan = GalleryPlan.create(fullRods(level));
        // An arithmetic shift floors, so negative coordinates map to the correct chunk, e.g. -1 >>
        // 4 = -1.
        int ccx = near.getX() >> 4;
        int ccz = near.getZ() >> 4;
        for (int cx = ccx - chunkRadius; cx <= ccx + chunkRadius; cx++) {
            for (int cz = ccz - chunkRadius; cz <= ccz + chunkRadius; cz++) {
                // getChunkNow never loads chunks; it returns null for any chunk not already
                // loaded, and that chunk is skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                // A snapshot of the values is iterated so changes to the chunk's block-entity map
                // during the scan cannot disturb the loop.
                for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                    if (!Exhibits.is(be)) continue;
                    BlockPos at = be.getBlockPos();
                    for (GalleryPlan.Controller c : plan.controllerList()) {
                        // The exhibit could be any controller, so each controller offset is tried
                        // in turn. The first candidate the plan confirms wins.
                        BlockPos origin = at.offset(-c.dx(), -c.dy(), -c.dz());
                        if (plan.originConfirmed(o -> Exhibits.at(level, origin.offset(o[0], o[1], o[2])))) {
                            return origin.immutable();
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- blocks

    /** A block state by id, with the plan's property overrides applied; {@code null} when the
     *  id is not registered. */
    @Nullable
    static BlockState stateOf(String id, Map<String, String> props) {
        Block block;
        // The block registry hands back air for an unknown id, so air is named explicitly here. A
        // lookup that yields air otherwise means the id is not registered.
        if ("minecraft:air".equals(id)) {
            block = Blocks.AIR;
        } else {
            block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
            if (block == null || block == Blocks.AIR) return null;
        }
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> e : props.entrySet()) {
            state = withProperty(state, e.getKey(), e.getValue());
        }
        return state;
    }

    /** Apply a string-valued property by NAME, without leaking the wildcard capture through a call. */
    private static BlockState withProperty(BlockState state, String name, String value) {
        Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
        // An unknown property name, or a value that does not parse for it below, leaves the state
        // unchanged rather than failing.
        if (property == null) return state; // unknown property: state left unchanged
        return setParsed(state, property, value);
    }

    private static <T extends Comparable<T>> BlockState setParsed(
            BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.getValue(value);
        return parsed.isPresent() ? state.setValue(property, parsed.get()) : state;
    }

    /**
     * Re-settle each SMES coil's shape from its finished neighbours, so the shape reflects the
     * whole ring regardless of placement order.
     */
    private static void settleCoilShapes(ServerLevel level, BlockPos origin, GalleryPlan plan) {
        for (GalleryPlan.Place p : plan.places()) {
            if (!p.id().endsWith(":smes_coil")) continue;
            BlockPos pos = origin.offset(p.dx(), p.dy(), p.dz());
            BlockState state = level.getBlockState(pos);
            BlockState settled = Block.updateFromNeighbourShapes(state, level, pos);
            if (settled != state) level.setBlock(pos, settled, Block.UPDATE_ALL);
        }
    }

    /** Stamp every placed block entity as an exhibit. @return how many were stamped. */
    static int markExhibits(ServerLevel level, BlockPos origin, GalleryPlan plan) {
        int marked = 0;
        for (GalleryPlan.Place p : plan.places()) {
            BlockEntity be = level.getBlockEntity(origin.offset(p.dx(), p.dy(), p.dz()));
            if (be != null && Exhibits.mark(be)) marked++;
        }
        return marked;
    }

    // ---------------------------------------------------------------- setup

    /** Apply one exhibit's setup to its block entity. */
    private static void apply(ServerLevel level, BlockPos origin, GalleryPlan.Setup s) {
        BlockPos pos = origin.offset(s.dx(), s.dy(), s.dz());
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return;

        switch (s.kind()) {
            // The setup count is a long, narrowed to int for item counts.
            case ITEMS -> insertItems(be, s.arg(), (int) s.count());
            case FLUID -> fillFluid(be, s.arg(), s.count());
            case STEAM_MODE -> {
                if (be instanceof FissionCoreBlockEntity core) core.requestMode(ReactorMode.STEAM);
            }
            case AUTO_SCRAM -> {
                if (be instanceof ReactorControlComputerBlockEntity rcc) {
                    rcc.setAutoScram(true);
                    rcc.setAutoScramAt((int) s.count());
                }
            }
            case CHARGE_PERMILLE -> {
                if (be instanceof NeroTechMachineBlockEntity machine) charge(machine.getEnergy(), s.count());
            }
            case BEAM_LINK -> {
                if (be instanceof BeamTransmitterBlockEntity tx) {
                    tx.link(BeamTarget.of(target(origin, s), level), NeroPowerCommands.GALLERY_LINK_TOKEN);
                }
            }
            case SPLITTER_LINK -> {
                if (be instanceof BeamSplitterBlockEntity sp
                        && sp.addLink(BeamTarget.of(target(origin, s), level))) {
                    // The share applies to the link just added, at the last index, and only when
                    // addLink accepted it.
                    sp.setShare(sp.links().size() - 1, (int) s.count());
                }
            }
            case ARRAY_LINK -> {
                if (be instanceof PhasedArrayEmitterBlockEntity arr) {
                    arr.addLink(BeamTarget.of(target(origin, s), level));
                }
            }
            case BREAKER_LIMIT -> {
                if (be instanceof CircuitBreakerBlockEntity cb) cb.setLimit(s.count());
            }
            case LOAD_RATE -> {
                if (be instanceof LoadBankBlockEntity lb) lb.setRate(s.count());
            }
            default -> { /* verification only, nothing to apply */ }
        }
        // Marked dirty for every kind, including verification-only ones.
        be.setChanged();
    }

    private static BlockPos target(BlockPos origin, GalleryPlan.Setup s) {
        return origin.offset(s.target()[0], s.target()[1], s.target()[2]);
    }

    /**
     * Insert up to {@code count} of the item into the container, slot by slot: empty slots get a
     * new stack, matching stacks are topped up, anything else is left untouched.
     *
     * @return how many items were inserted.
     */
    static int insertItems(BlockEntity be, String id, int count) {
        if (!(be instanceof Container container)) return 0;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) return 0;

        int left = count;
        for (int slot = 0; slot < container.getContainerSize() && left > 0; slot++) {
            // A fresh probe per slot keeps canPlaceItem from seeing a stack altered by an earlier
            // slot.
            ItemStack probe = new ItemStack(item);
            if (!container.canPlaceItem(slot, probe)) continue;
            ItemStack in = container.getItem(slot);
            // The stack limit is the smaller of the container's and the item's own maximum.
            int limit = Math.min(container.getMaxStackSize(), probe.getMaxStackSize());
            if (in.isEmpty()) {
                int n = Math.min(left, limit);
                container.setItem(slot, new ItemStack(item, n));
                left -= n;
            } else if (ItemStack.isSameItemSameComponents(in, probe) && in.getCount() < limit) {
                int n = Math.min(left, limit - in.getCount());
                ItemStack grown = in.copy();
                grown.grow(n);
                container.setItem(slot, grown);
                left -= n;
            }
        }
        // Fewer than count are inserted when the slots run out; the shortfall is not reported
        // elsewhere.
        return count - left;
    }

    private static void fillFluid(BlockEntity be, String id, long amount) {
        if (!(be instanceof NeroTechMachineBlockEntity machine)) return;
        Fluid fluid = fluidOf(id);
        if (fluid == null || fluid == Fluids.EMPTY) return;
        NeroFluidStorage storage = machine.fluidStorage(null);
        if (storage == null) return;
        long left = amount;
        // At most 64 fill attempts; a fill that moves nothing ends early.
        for (int i = 0; i < 64 && left > 0; i++) {
            long moved = storage.fill(fluid, left, false);
            if (moved <= 0) break;
            left -= moved;
        }
    }

    /**
     * Resolve a fluid id; {@code #…} names a fluid tag, resolved to its first source fluid, or
     * {@code null} when the tag has none.
     */
    @Nullable
    private static Fluid fluidOf(String id) {
        if (!id.startsWith("#")) {
            return BuiltInRegistries.FLUID.getValue(Identifier.parse(id));
        }
        TagKey<Fluid> tag = TagKey.create(Registries.FLUID, Identifier.parse(id.substring(1)));
        for (Fluid fluid : BuiltInRegistries.FLUID) {
            // The first source fluid in registry iteration order that carries the tag is used.
            if (fluid.defaultFluidState().isSource() && fluid.defaultFluidState().is(tag)) return fluid;
        }
        return null;
    }

    /** Top the buffer up to {@code permille} ‰ of capacity. */
    private static void charge(NeroEnergyStorage energy, long permille) {
        // Permille is clamped to 0..1000, so the goal never exceeds capacity.
        long p = Math.max(0, Math.min(1000, permille));
        // Splitting capacity into thousands and remainder keeps capacity times permille from
        // overflowing a long on huge buffers while giving the same floor. With capacity 12_345 and
        // 500 ‰, 12 * 500 = 6000 plus 345 * 500 / 1000 = 172 gives a goal of 6172.
        long goal = energy.getCapacity() / 1000L * p + energy.getCapacity() % 1000L * p / 1000L;
        // The cap of 100_000 rounds bounds buffers that accept only small chunks per call. A
        // buffer that refuses input ends the loop at once.
        for (int i = 0; i < 100_000 && energy.getAmount() < goal; i++) {
            if (energy.insert(goal - energy.getAmount(), false) <= 0) break;
        }
    }

    /** Does this controller's multiblock currently report formed? */
    private static boolean formed(@Nullable BlockEntity be) {
        if (be instanceof FissionCoreBlockEntity core) return core.formed();
        if (be instanceof TurbineHelmBlockEntity helm) return helm.formed();
        if (be instanceof BankControllerBlockEntity bank) return bank.formed();
        // The SMES controller reports formation through its core.
        if (be instanceof SmesControllerBlockEntity smes) return smes.core().formed();
        // A missing or unrecognised block entity counts as not formed and is reported.
        return false;
    }

    /** Number of faces around {@code pos} covered by radiation-barrier blocks. */
    static int barrierFaces(Level level, BlockPos pos) {
        int n = 0;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).is(ModTags.RADIATION_BARRIER)) n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- labels

    /**
     * A floating map label: an invisible marker {@link ArmorStand} with a visible custom name.
     * The marker flag is applied through {@code load(TagValueInput)}.
     */
    private static void spawnLabel(ServerLevel level, BlockPos origin, GalleryPlan.Label label) {
        double x = origin.getX() + label.dx() + 0.5;
        double y = origin.getY() + label.dy();
        double z = origin.getZ() + label.dz() + 0.5;
        ArmorStand stand = new ArmorStand(level, x, y, z);
        CompoundTag markerTag = new CompoundTag();
        markerTag.putBoolean("Marker", true);
        stand.load(TagValueInput.create(
                ProblemReporter.DISCARDING, level.registryAccess(), markerTag));
        // Dimensions are recomputed because the marker flag changes the stand's size.
        stand.refreshDimensions();
        stand.setPos(x, y, z); // re-seat the stand after load()
        stand.setCustomName(Component.literal(label.text()));
        stand.setCustomNameVisible(true);
        stand.setInvisible(true);
        stand.setNoGravity(true);
        stand.setPermanentlyInvulnerable(true);
        level.addFreshEntity(stand);
    }
}
