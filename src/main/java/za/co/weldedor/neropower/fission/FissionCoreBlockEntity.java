/*
 * Runs a fission reactor's controller on each tick in a fixed order. It rescans the shell when
 * marked dirty, links ports and the computer, and picks the acting mode. It then turns rod heat
 * into buffered NE or port steam, bleeds heat, and steps the failure ladder. Poison, burnup,
 * breeding, milestones and the readout follow. Structure fields from the last ReactorShape scan
 * feed almost every later step. The menu reads state through extraData indices, and loading always
 * forces a rescan.
 */
package za.co.weldedor.neropower.fission;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.data.SaveAdapters;
import za.co.weldedor.neropower.failure.Explode;
import za.co.weldedor.neropower.failure.FailureAction;
import za.co.weldedor.neropower.failure.FailureContext;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.multiblock.Bounds;
import za.co.weldedor.neropower.multiblock.Cell;
import za.co.weldedor.neropower.multiblock.LevelProbe;
import za.co.weldedor.neropower.multiblock.MultiblockHost;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.multiblock.Probe;
import za.co.weldedor.neropower.multiblock.ReactorShape;
import za.co.weldedor.neropower.multiblock.ShapeResult;
import za.co.weldedor.neropower.progression.FissionWorldLog;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.progression.OperatorCredit;
import za.co.weldedor.neropower.radiation.RadiationSources;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.machine.MachineEnergy;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * The reactor controller. Each tick: revalidate the shell ({@link ReactorShape}) when dirty, link the
 * steam ports and the control computer, burn the fuel rods in slots 0–5 into heat along the burnup
 * curve, and spend it — into the energy buffer (DIRECT) or boiling the ports' coolant (STEAM).
 * Pallurite pellets in slot 6 kindle into slot 7 while blankets stand inside; burnt rods go out to
 * slots 8–10; a fuel economizer in slot 11 slows the burnup. Heat drives the failure ladder.
 */
public class FissionCoreBlockEntity extends NeroPowerMachineBlockEntity implements MultiblockHost {

    /**
     * Slots 0–5 are rod channels, but only the first usableRodSlots() of them accept and burn
     * fuel; SLOTS (12) is passed to the base constructor.
     */
    public static final int ROD_SLOTS = 6;
    public static final int PELLET_SLOT = 6;
    public static final int KINDLED_SLOT = 7;
    public static final int SPENT_FIRST = 8;
    public static final int SPENT_LAST = 10;
    public static final int ECONOMIZER_SLOT = 11;
    public static final int SLOTS = 12;

    /**
     * Buffer size and per-side IO limit given to the base machine; IO_NE is also the floor on the
     * push rate at the end of each tick.
     */
    public static final int BUFFER_NE = 500_000;
    public static final int IO_NE = 20_000;
    /** Burnup pace with an economizer fitted, permille. */
    public static final int ECONOMIZER_PACE = 750;

    /**
     * Stall causes, synced to the menu through D_STALL and chosen in updateReadout.
     */
    public static final int STALL_NONE = 0;
    public static final int STALL_UNFORMED = 1;
    public static final int STALL_NO_FUEL = 2;
    public static final int STALL_POISONED = 3;
    public static final int STALL_NO_WATER = 4;
    public static final int STALL_STEAM_FULL = 5;
    public static final int STALL_NO_ROOM = 6;
    public static final int STALL_SCRAM = 15;

    // ---- extraData layout (pairs are hi, lo) ----
    static final int D_MODE = 0, D_REQUESTED = 1, D_WATER = 2, D_WATER_CAP = 4, D_STEAM = 6, D_STEAM_CAP = 8;
    /**
     * D_BURNUP takes six indices (11–16), one per rod slot, and each pair (water, steam, rate)
     * takes two, high then low; D_COUNT (35) is the total the menu syncs.
     */
    static final int D_USABLE = 10, D_BURNUP = 11, D_BREED = 17, D_BLANKETS = 18, D_BLANKETS_COUNTED = 19;
    static final int D_BLANKETS_MAX = 20, D_STAGE = 21, D_SHELL = 22, D_POISON = 23, D_CONTROL = 24;
    static final int D_MODERATOR = 25, D_BLANKET_COST = 26, D_READOUT = 27, D_STALL = 28, D_SCRAM = 29;
    static final int D_RATE = 30, D_PORTS = 32, D_CRYO = 33, D_CRYO_BAND = 34, D_COUNT = 35;

    /**
     * Starts true, so the first tick after placement or loading scans the shell.
     */
    private boolean recheckDue = true;
    private int shellSize;
    @Nullable private Bounds bounds;
    private final List<BlockPos> portPositions = new ArrayList<>();
    @Nullable private BlockPos computerPos;
    private int controlRods;
    private int moderators;
    private int blankets;
    /**
     * Replaced each tick by linkParts with an immutable copy, so readers never see a list being
     * built.
     */
    private List<ReactorSteamPortBlockEntity> linkedPorts = List.of();

    /**
     * Per-slot burnup in permille; a rod reaching 1000 becomes a hot spent rod.
     */
    private final int[] burnup = new int[ROD_SLOTS];
    /**
     * Carries the fraction of a burnup step left over between ticks, in thermal-permille units.
     */
    private long burnupAcc;
    private int poison;
    private boolean stalled;
    private int scramTicks;
    private ReactorMode requested = ReactorMode.DIRECT;
    private ReactorMode acting = ReactorMode.DIRECT;
    private final Breeder breeder = new Breeder();

    private long rate;
    private int outputPermille;
    private int readout;
    private int stallCause = STALL_UNFORMED;
    private long waterMb;
    private long waterCap;
    private long steamMb;
    private long steamCap;
    private int cryoBand;

    /**
     * Once-per-load milestone flags; saveAdditional does not write them, so they start false again
     * after a reload.
     */
    private boolean burnLogged;
    private boolean criticalRecorded;
    @Nullable private UUID criticalTried;

    public FissionCoreBlockEntity(BlockPos pos, BlockState state) {
        super(FissionContent.FISSION_CORE_TYPE.get(), pos, state, SLOTS, BUFFER_NE, IO_NE);
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.GENERATOR)
                .autoEject(Channel.ENERGY, true)
                .build());
    }

    // ---- Structure -----------------------------------------------------------------------

    @Override
    public void markStructureDirty() {
        // Only raises the flag; the scan itself waits for the next tick's revalidate.
        recheckDue = true;
    }

    public boolean formed() {
        // Needs both a bounds box and a shell at least ReactorShape.MIN_SIZE.
        return bounds != null && shellSize >= ReactorShape.MIN_SIZE;
    }

    public int shellSize() {
        return formed() ? shellSize : 0;
    }

    /** Maps a block state to the reactor scan's cell. */
    public static Cell cellOf(BlockState state) {
        // Classifier for LevelProbe: ports, computers and cores match by block class, the others
        // by their registered block, and any other non-air block is OTHER.
        if (state.isAir()) return Cell.AIR;
        Block block = state.getBlock();
        if (block instanceof ReactorSteamPortBlock) return Cell.REACTOR_STEAM_PORT;
        if (block instanceof ReactorControlComputerBlock) return Cell.REACTOR_CONTROL_COMPUTER;
        if (block instanceof FissionCoreBlock) return Cell.FISSION_CORE;
        if (block == FissionContent.FISSION_CASING.get()) return Cell.FISSION_CASING;
        if (block == FissionContent.CONTROL_ROD_ASSEMBLY.get()) return Cell.CONTROL_ROD;
        if (block == FissionContent.EUROPIUM_CONTROL_ROD_ASSEMBLY.get()) return Cell.EUROPIUM_CONTROL_ROD;
        if (block == FissionContent.GRAPHITE_MODERATOR.get()) return Cell.GRAPHITE_MODERATOR;
        if (block == FissionContent.MODERATOR_TANK.get()) return Cell.MODERATOR_TANK;
        if (block == FissionContent.BREEDER_BLANKET.get()) return Cell.BREEDER_BLANKET;
        return Cell.OTHER;
    }

    private void revalidate(Level level, BlockPos pos, BlockState state) {
        // Skips when nothing is dirty or MultiblockIndex refuses a scan this game tick; recheckDue
        // then stays true, so the next tick tries again.
        if (!recheckDue || !MultiblockIndex.tryRevalidate(level.dimension(), level.getGameTime())) return;
        recheckDue = false;
        Direction facing = state.getValue(NeroTechMachineBlock.FACING);
        List<BlockPos> ports = new ArrayList<>();
        List<BlockPos> computers = new ArrayList<>();
        LevelProbe live = new LevelProbe(level, FissionCoreBlockEntity::cellOf);
        // Wraps the live probe to note every port and computer cell as the scan reads it.
        Probe probe = new Probe() {
            @Override
            public Cell at(int x, int y, int z) {
                Cell cell = live.at(x, y, z);
                if (cell == Cell.REACTOR_STEAM_PORT) ports.add(new BlockPos(x, y, z));
                if (cell == Cell.REACTOR_CONTROL_COMPUTER) computers.add(new BlockPos(x, y, z));
                return cell;
            }

            @Override
            public boolean loaded(Bounds b) {
                return live.loaded(b);
            }
        };
        // The facing's step components tell the evaluator which way the core looks out of the
        // casing.
        ShapeResult result = ReactorShape.evaluate(probe, pos.getX(), pos.getY(), pos.getZ(),
                facing.getStepX(), facing.getStepY(), facing.getStepZ());
        int sizeBefore = shellSize;
        Bounds before = bounds;
        // Port and computer positions from the previous scan are dropped before new ones are
        // filled in.
        portPositions.clear();
        computerPos = null;
        if (result.valid()) {
            bounds = result.bounds();
            shellSize = result.size();
            // A failed larger size may have scanned first: keep only the cells inside the formed shell.
            for (BlockPos p : ports) {
                // A cell read twice during the scan is added only once.
                if (bounds.contains(p.getX(), p.getY(), p.getZ()) && !portPositions.contains(p)) portPositions.add(p);
            }
            for (BlockPos p : computers) {
                // If several computers lie inside, the last one read wins.
                if (bounds.contains(p.getX(), p.getY(), p.getZ())) computerPos = p;
            }
            controlRods = ReactorShape.rods(result);
            moderators = result.count(Cell.GRAPHITE_MODERATOR) + result.count(Cell.MODERATOR_TANK);
            blankets = result.count(Cell.BREEDER_BLANKET);
            // Hands the index the formed bounds and markStructureDirty as the callback for this
            // core's position.
            MultiblockIndex.register(level.dimension(), pos.asLong(), result.bounds(), this::markStructureDirty);
        } else {
            bounds = null;
            shellSize = 0;
            controlRods = moderators = blankets = 0;
            // An unformed core drops its index entry and all part counts.
            MultiblockIndex.unregister(level.dimension(), pos.asLong());
        }
        // Marks the block entity changed only when size or bounds actually moved.
        if (shellSize != sizeBefore || !Objects.equals(before, bounds)) setChanged();
    }

    /** Links the ports and the computer found by the last scan; a missing one asks for a rescan. */
    private void linkParts(Level level) {
        List<ReactorSteamPortBlockEntity> ports = new ArrayList<>(portPositions.size());
        // Unformed cores link nothing, which leaves linkedPorts empty and forces DIRECT mode.
        if (formed()) {
            for (BlockPos p : portPositions) {
                // A scanned port position with no port block entity asks for a rescan, but the
                // ports that were found still link this tick.
                if (level.getBlockEntity(p) instanceof ReactorSteamPortBlockEntity port) ports.add(port);
                else recheckDue = true;
            }
            for (ReactorSteamPortBlockEntity port : ports) port.link(this);
            if (computerPos != null) {
                if (level.getBlockEntity(computerPos) instanceof ReactorControlComputerBlockEntity computer) {
                    computer.link(this);
                } else {
                    recheckDue = true;
                }
            }
        }
        linkedPorts = List.copyOf(ports);
    }

    /** The steam ports linked on the last tick. */
    public List<ReactorSteamPortBlockEntity> linkedPorts() {
        return linkedPorts;
    }

    // ---- Controls ------------------------------------------------------------------------

    public boolean scrammed() {
        return scramTicks > 0;
    }

    /** Drives the control rods fully in for {@link FissionConfig#scramTicks()} ticks (at most 1200). */
    public void requestScram() {
        // Keeps the longer remaining scram: with 300 ticks left and a configured 1200, it becomes
        // 1200.
        scramTicks = Math.max(scramTicks, Math.min(1200, FissionConfig.scramTicks()));
        setChanged();
    }

    /** Sets the requested mode; refused from WARNING up. Steam acts only with a linked port. */
    public boolean requestMode(ReactorMode mode) {
        // Returns false only for this refusal; an unchanged mode still returns true.
        if (failureStage().code() >= FailureStage.WARNING.code()) return false;
        if (mode != requested) {
            requested = mode;
            // The sound plays only when the request switches to STEAM.
            if (mode == ReactorMode.STEAM && level != null) {
                level.playSound(null, worldPosition, ModSounds.REACTOR_STEAM_MODE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            setChanged();
        }
        return true;
    }

    public ReactorMode requestedMode() {
        return requested;
    }

    public ReactorMode mode() {
        return acting;
    }

    @Override
    public int heatCapacity() {
        return FissionConfig.heatCapacity();
    }

    // ---- Items ---------------------------------------------------------------------------

    public static boolean isFuel(ItemStack stack) {
        // Both the plain and the braided rod count as fuel.
        return !stack.isEmpty()
                && (stack.is(FissionContent.FUEL_ROD.get()) || stack.is(FissionContent.BRAIDED_FUEL_ROD.get()));
    }

    public int usableRodSlots() {
        return FissionMath.usableRodSlots(shellSize());
    }

    /** Fuel rods loaded in the usable channels. */
    public int loadedRods() {
        int n = 0;
        for (int i = 0; i < usableRodSlots(); i++) {
            if (isFuel(items.get(i))) n++;
        }
        return n;
    }

    public int rodBurnup(int slot) {
        // Out-of-range or non-fuel slots report 0.
        return slot >= 0 && slot < ROD_SLOTS && isFuel(items.get(slot)) ? burnup[slot] : 0;
    }

    /** Fuel left across the loaded rods, permille. */
    public int fuelPermille() {
        int n = 0;
        long left = 0;
        for (int i = 0; i < usableRodSlots(); i++) {
            if (isFuel(items.get(i))) {
                n++;
                left += 1000 - burnup[i];
            }
        }
        // Average of what is left: rods at burnup 200 and 600 give (800 + 400) / 2 = 600.
        return n == 0 ? 0 : (int) (left / n);
    }

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < ROD_SLOTS) {
            // A rod goes only into an empty channel within the usable count, so a shrunken shell
            // cannot be loaded past its limit.
            return slot < usableRodSlots() && items.get(slot).isEmpty() && isFuel(stack);
        }
        if (slot == PELLET_SLOT) return stack.is(FissionContent.PALLURITE_PELLET.get());
        if (slot == ECONOMIZER_SLOT) return stack.is(FissionContent.FUEL_ECONOMIZER.get());
        return false;
    }

    /** A partly burnt rod stays in its channel, as a live beta capsule does in its cell. */
    @Override
    public boolean canTakeMachineItem(int slot) {
        // Slots outside 0–5 always report 0 burnup, so pellets, kindled pellets, spent rods and
        // the economizer can always be taken.
        return rodBurnup(slot) == 0;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Placing a different stack object in a rod slot restarts its burnup; the same object set
        // again keeps it.
        if (slot >= 0 && slot < ROD_SLOTS && stack != items.get(slot)) burnup[slot] = 0;
        super.setItem(slot, stack);
    }

    // ---- The tick ------------------------------------------------------------------------

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // The scan runs before linking, so linking uses this tick's port and computer positions
        // when a scan was allowed.
        revalidate(level, pos, state);
        linkParts(level);
        boolean formed = formed();
        // Counted down before running is decided, so the tick that reaches zero can already run.
        if (scramTicks > 0) scramTicks--;
        // STEAM acts only when requested, formed and with at least one linked port; every other
        // case runs DIRECT.
        acting = requested == ReactorMode.STEAM && formed && !linkedPorts.isEmpty() ? ReactorMode.STEAM : ReactorMode.DIRECT;

        int usable = usableRodSlots();
        int loaded = loadedRods();
        int counted = blanketsCounted();
        int thermal = FissionMath.thermalPermille(FissionMath.controlRodPermille(controlRods),
                FissionMath.moderatorPermille(moderators), FissionMath.blanketCostPermille(counted), poison);
        // Running needs a formed shell, no scram, at least one loaded rod and poison below the
        // stall level.
        boolean running = formed && scramTicks == 0 && loaded > 0 && poison < FissionMath.POISON_STALL;

        int[] curve = FissionConfig.burnupCurveValues();
        int made = 0;
        if (running) {
            for (int i = 0; i < usable; i++) {
                if (isFuel(items.get(i))) {
                    // Each loaded usable rod adds configured heat, scaled by the curve at its
                    // burnup and by the shared thermal factor.
                    made += FissionMath.rodHeat(FissionConfig.heatPerRodPerTick(), FissionMath.factor(curve, burnup[i]), thermal);
                }
            }
        }

        // Spend the heat: into the buffer, or boiling coolant in the ports.
        long out = 0;
        // Free buffer space, never negative.
        long room = Math.max(0L, getEnergy().getCapacity() - getEnergy().getAmount());
        if (acting == ReactorMode.DIRECT) {
            long ne = FissionMath.directNe(made, curve, FissionConfig.nePerRod(), FissionConfig.heatPerRodPerTick());
            out = Math.min(ne, room);
            if (out > 0) energyBuffer().generate((int) Math.min(Integer.MAX_VALUE, out));
            // Heat not delivered as NE stays in the core: made 100, ne 1000 and room 250 give out
            // 250 and add 100 − 25 = 75 heat; with ne ≤ 0 all 100 is added.
            heat += ne <= 0 ? made : (int) (made - made * out / ne);
        } else {
            heat += made;
            // In STEAM mode all heat goes into the core first and boil takes back what the ports
            // can use.
            out = boil();
        }
        // Passive cooling of a thousandth of capacity, at least 1, then clamped to 0..capacity;
        // the default 20000 cools 20 per tick.
        heat = Math.max(0, Math.min(heatCapacity(), heat - Math.max(1, heatCapacity() / 1000)));
        rate = out;
        sumTanks();

        FailureStage stage = tickFailure(level, pos);
        // A FAILURE stage can remove this block entity during tickFailure, so nothing after it may
        // run then.
        if (isRemoved()) return;
        // The block alarm here is lit for any stage above STABLE.
        NeroPowerMachineBlock.applyAlarm(level, pos, stage != FailureStage.STABLE);

        if (level.getGameTime() % (running ? 60 : 20) == 0) {
            // Poison rises 1 every 60 ticks while running and falls 1 every 20 ticks otherwise,
            // kept within 0..1000.
            poison = Math.max(0, Math.min(1000, poison + (running ? 1 : -1)));
        }
        // Burnup uses the poison value just updated; breeding and milestones use its step count.
        int steps = running ? burn() : 0;
        breed(level, running, counted);
        milestones(level, formed, steps);

        updateReadout(formed, loaded, room, stage);
        setActive(running && out > 0);
        setChanged();
        // The push rate is the larger of IO_NE and the configured machine transfer.
        MachineEnergy.pushToNeighbours(level, pos, energyBuffer(),
                Math.max(IO_NE, MachineSettings.machineMaxTransfer()), sideConfig());
    }

    /** Offers the heat to each port in turn; returns the steam raised. */
    private long boil() {
        long steam = 0;
        int left = linkedPorts.size();
        for (ReactorSteamPortBlockEntity port : linkedPorts) {
            // The remaining heat is split over the ports still to come. With 90 heat and 3 ports,
            // the first port is offered 30. If it takes nothing, the second is offered 45.
            int share = heat / Math.max(1, left--);
            SteamBoil b = SteamBoil.boil(share, FissionConfig.steamPerHeat(), failureOutputPermille(),
                    port.coolantPool().getAmount(), port.steamRoom());
            // A port that takes no heat also loses no coolant.
            if (b.heatTaken() <= 0) continue;
            port.drawCoolant(b.waterUsed());
            steam += port.addSteam(b.steam());
            heat -= b.heatTaken();
        }
        return steam;
    }

    private void sumTanks() {
        long water = 0, waterCapacity = 0, steam = 0, steamCapacity = 0, cryo = 0;
        for (ReactorSteamPortBlockEntity port : linkedPorts) {
            water += port.coolantAmount();
            waterCapacity += port.coolantCapacity();
            steam += port.steamAmount();
            steamCapacity += port.steamCapacity();
            cryo += port.cryoAvailable();
        }
        waterMb = water;
        waterCap = waterCapacity;
        steamMb = steam;
        steamCap = steamCapacity;
        // Share of the coolant that is cryo, in permille; 0 when there is no water.
        cryoBand = water <= 0 ? 0 : (int) (cryo * 1000 / water);
    }

    /** Advances every loaded rod's burnup; returns the permille steps taken. */
    private int burn() {
        int thermal = FissionMath.thermalPermille(FissionMath.controlRodPermille(controlRods),
                FissionMath.moderatorPermille(moderators), FissionMath.blanketCostPermille(blanketsCounted()), poison);
        boolean economized = items.get(ECONOMIZER_SLOT).is(FissionContent.FUEL_ECONOMIZER.get());
        // Thermal permille is added per tick, cut to 750 of it with an economizer; thermal 1000
        // then adds 750.
        burnupAcc += (long) thermal * (economized ? ECONOMIZER_PACE : 1000) / 1000;
        // A whole step is taken per ROD_LIFE_TICKS units, and the remainder carries to the next
        // tick.
        int steps = (int) (burnupAcc / FissionMath.ROD_LIFE_TICKS);
        burnupAcc %= FissionMath.ROD_LIFE_TICKS;
        if (steps <= 0) return 0;
        for (int i = 0; i < usableRodSlots(); i++) {
            if (!isFuel(items.get(i))) continue;
            burnup[i] += steps;
            // A rod at 1000 becomes a hot spent rod, moved to the first empty spent slot; when all
            // three are full it stays in its channel, where it is no longer fuel.
            if (burnup[i] >= 1000) {
                ItemStack hot = new ItemStack(FissionContent.HOT_SPENT_FUEL_ROD.get());
                int out = SPENT_FIRST;
                while (out <= SPENT_LAST && !items.get(out).isEmpty()) out++;
                if (out <= SPENT_LAST) {
                    items.set(out, hot);
                    items.set(i, ItemStack.EMPTY);
                } else {
                    items.set(i, hot);
                }
                // Zero burnup also makes the hot rod takeable through canTakeMachineItem.
                burnup[i] = 0;
            }
        }
        return steps;
    }

    public int blanketsCounted() {
        // Blankets past the shell size's maximum do not count.
        return Math.min(blankets, FissionMath.blanketsMax(shellSize()));
    }

    private void breed(Level level, boolean running, int counted) {
        ItemStack out = items.get(KINDLED_SLOT);
        // Breeding needs a counted blanket, a pallurite pellet and room in the kindled slot for
        // one more.
        boolean canBreed = counted > 0 && items.get(PELLET_SLOT).is(FissionContent.PALLURITE_PELLET.get())
                && (out.isEmpty() || (out.is(FissionContent.KINDLED_PELLET.get()) && out.getCount() < out.getMaxStackSize()));
        // Progress rate is 250 per counted blanket; the breeder answers true on the tick a pellet
        // completes.
        if (!breeder.tick(running, canBreed, 250 * counted, FissionConfig.breedTicksPerPellet())) return;
        items.get(PELLET_SLOT).shrink(1);
        if (out.isEmpty()) items.set(KINDLED_SLOT, new ItemStack(FissionContent.KINDLED_PELLET.get()));
        else out.grow(1);
        if (level instanceof ServerLevel sl) {
            // The last operator gets the first-breed credit and the owner gets the record.
            MilestoneGates.credit(sl, lastOperator().orElse(null), MilestoneGates.FIRST_BREED);
            MilestoneGates.record(sl, ownerId(), MilestoneGates.FIRST_BREED);
        }
    }

    private void milestones(Level level, boolean formed, int steps) {
        // Milestones are checked only on ticks where burnup advanced.
        if (steps <= 0 || !(level instanceof ServerLevel sl)) return;
        if (!burnLogged) {
            burnLogged = true;
            FissionWorldLog.recordBurn(sl);
        }
        if (!OperatorCredit.critical(formed, steps)) return;
        if (!criticalRecorded) {
            criticalRecorded = true;
            MilestoneGates.record(sl, ownerId(), MilestoneGates.CRITICALITY);
        }
        UUID operator = lastOperator().orElse(null);
        // criticalTried holds the operator last credited and is passed to shouldTry along with the
        // current one; credit goes only to an operator who is online.
        if (OperatorCredit.shouldTry(true, operator, criticalTried) && MilestoneGates.online(sl, operator)) {
            criticalTried = operator;
            MilestoneGates.credit(sl, operator, MilestoneGates.CRITICALITY);
        }
    }

    private void updateReadout(boolean formed, int loaded, long room, FailureStage stage) {
        int cause;
        MachineStatus status;
        // The first matching cause wins, so a scram hides missing fuel and missing fuel hides
        // poison.
        if (!formed) {
            cause = STALL_UNFORMED;
            status = MachineStatus.UNFORMED;
        } else if (scramTicks > 0) {
            cause = STALL_SCRAM;
            status = MachineStatus.THROTTLED;
        } else if (loaded <= 0) {
            cause = STALL_NO_FUEL;
            status = MachineStatus.STARVED;
        } else if (poison >= FissionMath.POISON_STALL) {
            cause = STALL_POISONED;
            status = MachineStatus.THROTTLED;
        } else if (acting == ReactorMode.STEAM && waterMb <= 0) {
            cause = STALL_NO_WATER;
            status = MachineStatus.STARVED;
        } else if (acting == ReactorMode.STEAM && steamMb >= steamCap) {
            cause = STALL_STEAM_FULL;
            status = MachineStatus.BLOCKED;
        } else if (acting == ReactorMode.DIRECT && room <= 0) {
            cause = STALL_NO_ROOM;
            status = MachineStatus.BLOCKED;
        } else {
            cause = STALL_NONE;
            status = null;
        }
        // STALL_NONE reports no status.
        if (status != null) reportStatus(status);
        stallCause = cause;
        stalled = cause != STALL_NONE;
        long fullHeat = (long) usableRodSlots() * FissionConfig.heatPerRodPerTick();
        // The full scale is every usable channel at configured heat. In STEAM mode, 6 × 40 heat ×
        // 2 gives 480 mB, so a rate of 240 reads 500 permille.
        long max = acting == ReactorMode.STEAM ? fullHeat * FissionConfig.steamPerHeat()
                : FissionMath.directNe(fullHeat, FissionConfig.burnupCurveValues(),
                        FissionConfig.nePerRod(), FissionConfig.heatPerRodPerTick());
        outputPermille = max <= 0 ? 0 : (int) Math.min(1000, rate * 1000 / max);
        // Readout codes: 5 failure, 3 any other unstable stage, 1 producing, 2 stalled, 0 idle.
        if (stage == FailureStage.FAILURE) readout = 5;
        else if (stage != FailureStage.STABLE) readout = 3;
        else if (rate > 0) readout = 1;
        else if (cause != STALL_NONE) readout = 2;
        else readout = 0;
    }

    // ---- Readings ------------------------------------------------------------------------

    public long rate() {
        return rate;
    }

    public int outputPermille() {
        return outputPermille;
    }

    // ---- Failure -------------------------------------------------------------------------

    /** Radiation burst, a scorch zone on the map, then the blast. */
    @Override
    protected FailureAction failureAction() {
        return (lvl, pos, ctx) -> {
            RadiationSources.reactorFailure(lvl, pos);
            // An exhibit gets no scorch zone, whose radius grows by 4 per bounds radius: a 5-wide
            // shell (extent 4) gives radius 3 and a zone of 28.
            if (!isGalleryExhibit()) ScorchZones.add(lvl, pos, 16 + ctx.boundsRadius() * 4);
            // Explode spares exhibits itself, so only the radiation burst reaches them.
            new Explode(ctx.boundsRadius()).apply(lvl, pos, ctx);
        };
    }

    @Override
    protected FailureContext failureContext() {
        Bounds b = bounds;
        // An unformed core falls back to the base machine's context.
        if (b == null) return super.failureContext();
        return new FailureContext(new BlockPos(b.minX(), b.minY(), b.minZ()), new BlockPos(b.maxX(), b.maxY(), b.maxZ()),
                owner(), machineId());
    }

    // ---- Menu data -----------------------------------------------------------------------

    @Override
    protected int extraDataCount() {
        return D_COUNT;
    }

    @Override
    protected int extraData(int index) {
        // Indices 11–16 are handled before the switch, one rod burnup each.
        if (index >= D_BURNUP && index < D_BURNUP + ROD_SLOTS) return rodBurnup(index - D_BURNUP);
        return switch (index) {
            case D_MODE -> acting.ordinal();
            case D_REQUESTED -> requested.ordinal();
            // Longs are split into high and low parts by GaugeTail so they fit synced menu values.
            case D_WATER -> GaugeTail.hi2(waterMb);
            case D_WATER + 1 -> GaugeTail.lo2(waterMb);
            case D_WATER_CAP -> GaugeTail.hi2(waterCap);
            case D_WATER_CAP + 1 -> GaugeTail.lo2(waterCap);
            case D_STEAM -> GaugeTail.hi2(steamMb);
            case D_STEAM + 1 -> GaugeTail.lo2(steamMb);
            case D_STEAM_CAP -> GaugeTail.hi2(steamCap);
            case D_STEAM_CAP + 1 -> GaugeTail.lo2(steamCap);
            case D_USABLE -> usableRodSlots();
            case D_BREED -> breeder.permille(FissionConfig.breedTicksPerPellet());
            case D_BLANKETS -> blankets;
            case D_BLANKETS_COUNTED -> blanketsCounted();
            case D_BLANKETS_MAX -> FissionMath.blanketsMax(shellSize());
            case D_STAGE -> failureStage().code();
            case D_SHELL -> shellSize();
            case D_POISON -> poison;
            case D_CONTROL -> FissionMath.controlRodPermille(controlRods);
            case D_MODERATOR -> FissionMath.moderatorPermille(moderators);
            case D_BLANKET_COST -> FissionMath.blanketCostPermille(blanketsCounted());
            case D_READOUT -> readout;
            case D_STALL -> stallCause;
            case D_SCRAM -> scramTicks;
            case D_RATE -> GaugeTail.hi2(rate);
            case D_RATE + 1 -> GaugeTail.lo2(rate);
            case D_PORTS -> linkedPorts.size();
            // A simple flag for the menu: 1 while any cryo share is present.
            case D_CRYO -> cryoBand > 0 ? 1 : 0;
            case D_CRYO_BAND -> cryoBand;
            default -> 0;
        };
    }

    // ---- Save ----------------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // These fields are written through FissionCoreSave; mode, breeding and burnup use their
        // own keys after it.
        new FissionCoreSave(shellSize, controlRods, burnupAcc, poison, stalled, scramTicks)
                .write(SaveAdapters.writer(output));
        output.putInt("Mode", requested.ordinal());
        output.putInt("Breeding", breeder.progress());
        for (int i = 0; i < ROD_SLOTS; i++) output.putInt("Burnup" + i, burnup[i]);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        FissionCoreSave save = FissionCoreSave.read(SaveAdapters.reader(input));
        shellSize = save.shellSize();
        controlRods = save.rodCount();
        burnupAcc = save.burnupAccumulator();
        // Poison is clamped on load, and burnup to 999 below, so a loaded rod is never already
        // spent.
        poison = Math.max(0, Math.min(1000, save.poison()));
        stalled = save.stalled();
        scramTicks = save.scramTicks();
        requested = ReactorMode.byCode(input.getIntOr("Mode", 0));
        breeder.load(input.getIntOr("Breeding", 0));
        for (int i = 0; i < ROD_SLOTS; i++) burnup[i] = Math.max(0, Math.min(999, input.getIntOr("Burnup" + i, 0)));
        // Bounds and port positions are not saved, so the first tick after load rescans.
        recheckDue = true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Only the server registers with MultiblockIndex, so only it unregisters.
        if (level != null && !level.isClientSide()) MultiblockIndex.unregister(level.dimension(), worldPosition.asLong());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.neropower.fission_core");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Opening the menu asks for a rescan on the next tick, so the screen shows a fresh shell
        // state.
        recheckDue = true;
        return new FissionCoreMenu(containerId, playerInventory, this, data);
    }
}
