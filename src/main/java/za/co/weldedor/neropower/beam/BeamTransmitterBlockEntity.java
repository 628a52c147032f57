/*
 * Single-link beam source. It takes energy only through its BACK face. At each check interval,
 * offset by a per-instance phase, it hands the whole buffer to BeamShot.fire; the result sets
 * status and lastPass, a dead result drops the link, and the first delivery credits a milestone to
 * the linking player. Clients get only a shortened aim point through render extras, while
 * getUpdateTag strips the real link coordinates and owner. Link and owner are saved to and loaded
 * from NBT.
 */
package za.co.weldedor.neropower.beam;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.RelativeFace;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.nerotech.machine.MachineStatus;

/**
 * Single-link beam source fed from its BACK face. Every check interval it fires its buffer at
 * the link; the linking player's id is kept on the block. A link whose target is gone is dropped.
 */
public class BeamTransmitterBlockEntity extends BeamEndpointBlockEntity {

    /**
     * Used as both the buffer capacity and its max transfer.
     */
    public static final int BUFFER = 16_000;
    /**
     * These match the keys saveAdditional writes, so getUpdateTag can strip all of them from
     * client packets.
     */
    private static final String[] LINK_KEYS = { "LinkX", "LinkY", "LinkZ", "LinkDim", "LinkOwner" };

    @Nullable
    private BeamTarget link;
    @Nullable
    private UUID linker;
    /**
     * True once the milestone is credited for the current link; link() resets it, and it is not
     * saved, so it is false again after a load.
     */
    private boolean credited;
    /** Client copy of the far end, shortened by {@link BeamClientView}. */
    @Nullable
    private BlockPos clientAim;
    /**
     * The aim last marked for sync; renderSyncDirty compares against it to send only changes.
     */
    private BeamTarget syncedAim;
    /**
     * The phase in 0..39 spreads firing ticks: with a 20-tick interval and phase 7, this block
     * fires when gameTime % 20 == 13.
     */
    private final int phase = Math.floorMod(System.identityHashCode(this), 40);

    public BeamTransmitterBlockEntity(BlockPos pos, BlockState state) {
        this(BeamContent.BEAM_TRANSMITTER_BE.get(), pos, state);
    }

    protected BeamTransmitterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 0, BUFFER, BUFFER);
        SideConfig config = SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.ALL_DISABLED)
                .build();
        // After the all-disabled preset, BACK is the only face that takes energy in.
        config.setMode(Channel.ENERGY, RelativeFace.BACK, SideMode.INPUT);
        setupSideConfig(config);
    }

    /** Link to {@code target} for the player {@code linker}; false for its own position. */
    public boolean link(BeamTarget target, UUID linker) {
        // Only its own position is refused; the target's dimension is not checked here.
        if (target.pos().equals(worldPosition))
            return false;
        this.link = target;
        this.linker = linker;
        // A new link can earn the milestone credit again.
        credited = false;
        setChanged();
        return true;
    }

    @Nullable
    public BeamTarget target() {
        return link;
    }

    /** The player who made the link. */
    public Optional<UUID> linkOwner() {
        return Optional.ofNullable(linker);
    }

    @Override
    public boolean linked() {
        return link != null;
    }

    /** Client: the far end to draw (null when unlinked). */
    @Nullable
    public BlockPos clientAim() {
        return clientAim;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        if ((level.getGameTime() + phase) % BeamConfig.beamCheckIntervalTicks() == 0) {
            // send expects visited to already hold this block; a first pass starts at hop 0.
            Set<BlockPos> visited = new HashSet<>();
            visited.add(pos.immutable());
            send(level, pos, visited, 0);
        }
        // Checked every tick: RUNNING if the last pass delivered anything, IDLE if unlinked,
        // NO_ENERGY on an empty buffer, IDLE if the beam status is IDLE, otherwise BLOCKED.
        // lastPass changes only on firing ticks, so RUNNING holds between passes.
        reportStatus(lastPass > 0 ? MachineStatus.RUNNING
                : link == null ? MachineStatus.IDLE
                : energyBuffer().getAmount() <= 0 ? MachineStatus.NO_ENERGY
                : status == BeamStatus.IDLE ? MachineStatus.IDLE : MachineStatus.BLOCKED);
        setActive(lastPass > 0);
    }

    /** Fire the buffer at the link; {@code visited} already holds this block. */
    protected void send(Level level, BlockPos pos, Set<BlockPos> visited, int hops) {
        if (link == null) {
            status = BeamStatus.UNLINKED;
            lastPass = 0;
            return;
        }
        // The offer is everything buffered, and the buffer is passed along so the shot can draw
        // its cost from it.
        BeamShot.Result result = BeamShot.fire(level, pos, link, energyBuffer(), energyBuffer().getAmount(),
                BeamConfig.beamRange(), BeamConfig.beamLossPermillePerBlock(), visited, hops);
        status = result.status();
        lastPass = result.accepted();
        // A dead link also drops the linker, and setChanged makes the removal persist.
        if (result.dead()) {
            link = null;
            linker = null;
            setChanged();
        } else if (result.delivered() && !credited && level instanceof ServerLevel server
                && MilestoneGates.online(server, linker)) {
            MilestoneGates.credit(server, linker, MilestoneGates.BEAM_LINKED);
            credited = true;
        }
    }

    @Override
    protected boolean renderSyncDirty() {
        boolean dirty = super.renderSyncDirty();
        BeamTarget aim = aim();
        // Objects.equals covers a null aim on either side, such as a link being added or dropped.
        if (!Objects.equals(aim, syncedAim)) {
            syncedAim = aim;
            dirty = true;
        }
        return dirty;
    }

    private BeamTarget aim() {
        // Null before the block has a level; otherwise the client-side target is computed from the
        // link and this level's dimension.
        return level == null ? null : BeamClientView.clientTarget(worldPosition, link,
                BeamTarget.dimensionOf(level), BeamClientView.CLIENT_EXACT_REACH);
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        super.writeRenderExtras(tag);
        BeamTarget aim = aim();
        // Nothing is written when there is no aim or its dimension is empty; the missing AimY then
        // reads back as a null aim.
        if (aim != null && !aim.dimension().isEmpty()) {
            tag.putInt("AimX", aim.pos().getX());
            tag.putInt("AimY", aim.pos().getY());
            tag.putInt("AimZ", aim.pos().getZ());
        }
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        super.readRenderExtras(input);
        // AimY defaults to Integer.MIN_VALUE so an absent aim can be told from a real one and
        // becomes null.
        clientAim = input.getIntOr("AimY", Integer.MIN_VALUE) == Integer.MIN_VALUE ? null
                : new BlockPos(input.getIntOr("AimX", 0), input.getIntOr("AimY", 0), input.getIntOr("AimZ", 0));
    }

    /** Update packet: the link's real coordinates and owner stay on the server. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The base update tag may carry the saved link fields, so each one is removed before it
        // reaches clients.
        CompoundTag tag = super.getUpdateTag(registries);
        for (String key : LINK_KEYS)
            tag.remove(key);
        return tag;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An unlinked transmitter writes no link keys, so on load LinkDim is empty and link reads
        // back as null.
        if (link != null) {
            output.putInt("LinkX", link.pos().getX());
            output.putInt("LinkY", link.pos().getY());
            output.putInt("LinkZ", link.pos().getZ());
            output.putString("LinkDim", link.dimension());
            if (linker != null)
                output.putString("LinkOwner", linker.toString());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        String dim = input.getStringOr("LinkDim", "");
        // A saved link is recognised only by a non-empty LinkDim; missing coordinates read as 0.
        link = dim.isEmpty() ? null : BeamTarget.of(new BlockPos(input.getIntOr("LinkX", 0),
                input.getIntOr("LinkY", 0), input.getIntOr("LinkZ", 0)), dim);
        linker = uuid(input.getStringOr("LinkOwner", ""));
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return null;
    }
}
