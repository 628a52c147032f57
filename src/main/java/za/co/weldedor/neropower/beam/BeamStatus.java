package za.co.weldedor.neropower.beam;

/** What a beam endpoint's last pass (or a single shot) came to. */
public enum BeamStatus {
    IDLE, TRANSMITTING, RECEIVING, UNLINKED, BLOCKED, OUT_OF_RANGE,
    TARGET_MISSING, TARGET_ASLEEP, TARGET_FULL, LOOP, DENIED
}
