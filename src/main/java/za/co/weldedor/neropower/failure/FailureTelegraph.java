package za.co.weldedor.neropower.failure;

import net.minecraft.server.level.ServerLevel;

import za.co.weldedor.neropower.link.FailureAlerts;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;

/** Tells the world a machine changed failure stage: the block's alarm, then the link alerts. */
public final class FailureTelegraph {
    private FailureTelegraph() {}

    /** The alarm is lit from UNSTABLE up; exhibits raise no link alerts. */
    public static void announce(NeroPowerMachineBlockEntity machine, FailureStage from, FailureStage to) {
        if (!(machine.getLevel() instanceof ServerLevel level) || machine.isRemoved()) return;
        NeroPowerMachineBlock.applyAlarm(level, machine.getBlockPos(), to.code() >= FailureStage.UNSTABLE.code());
        if (machine.isGalleryExhibit()) return;
        FailureAlerts.announce(level, machine.getBlockPos(), machine.machineId(), machine.owner(),
                machine.ownerId(), to.code(), to.code() > from.code());
    }
}
