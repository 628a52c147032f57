// Replacement for NeroTech's machine.MachineStatus, written from NeroPower's calls.
package za.co.weldedor.nerotech.machine;

/** What a machine reports it is doing. */
public enum MachineStatus {
    IDLE, RUNNING, STARVED, BLOCKED, NO_ENERGY, THROTTLED, UNFORMED
}
