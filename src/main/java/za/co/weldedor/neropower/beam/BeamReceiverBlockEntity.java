/*
 * Beam sink with an energy buffer and no item slots. Its side config opens the energy channel with
 * the generator preset and auto-eject on. Each tick it reads whether a beam arrived within the
 * last two check intervals, and sets its beam status, machine status and active flag from that.
 * Every tick it also pushes buffered energy into its neighbours. It accepts beams and builds no
 * menu.
 */
package za.co.weldedor.neropower.beam;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.nerotech.api.MachineSettings;
import za.co.weldedor.nerotech.machine.MachineEnergy;
import za.co.weldedor.nerotech.machine.MachineStatus;

/** Beam sink: takes beams into its buffer and pushes the energy into its neighbours. */
public class BeamReceiverBlockEntity extends BeamEndpointBlockEntity {

    /**
     * Used as both the buffer capacity and its max transfer.
     */
    public static final int BUFFER = 64_000;

    public BeamReceiverBlockEntity(BlockPos pos, BlockState state) {
        this(BeamContent.BEAM_RECEIVER_BE.get(), pos, state);
    }

    protected BeamReceiverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Zero machine slots; the same BUFFER value is passed as both capacity and max transfer.
        super(type, pos, state, 0, BUFFER, BUFFER);
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.GENERATOR)
                .autoEject(Channel.ENERGY, true)
                .build());
    }

    @Override
    public boolean acceptsBeam() {
        return true;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // The two-interval window keeps the status steady between passes: if the check interval
        // were 20 ticks, RECEIVING would hold up to 40 ticks after the last arrival.
        boolean receiving = recentlyReceived(level.getGameTime());
        status = receiving ? BeamStatus.RECEIVING : BeamStatus.IDLE;
        reportStatus(receiving ? MachineStatus.RUNNING : MachineStatus.IDLE);
        setActive(receiving);
        // The push runs whether or not a beam is arriving, so stored energy keeps draining into
        // neighbours while idle.
        MachineEnergy.pushToNeighbours(level, pos, energyBuffer(), MachineSettings.machineMaxTransfer(), sideConfig());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // No container menu is built for this block.
        return null;
    }
}
