// Replacement for NeroTech's MachineSettings, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/** NeroTech's machine settings, as other mods read them. */
public final class MachineSettings {
    private MachineSettings() {
    }

    /** NE/t a machine may push to its neighbours. */
    public static int machineMaxTransfer() {
        return NeroTechConfig.machineMaxTransfer();
    }

    public static boolean renderAnimationsEnabled() {
        return NeroTechConfig.renderAnimations();
    }
}
