package za.co.weldedor.neropower.multiblock;

/**
 * What sits at one position of a structure, abstracted to what the shape validators
 * need to know.
 * <p>
 * {@link #OTHER} is kept distinct from {@link #AIR}, so a foreign block inside a
 * structure is never mistaken for empty space.
 */
public enum Cell {
    /** A position whose chunk is not loaded. */
    UNLOADED,
    AIR,
    /** Any block that is not part of a known structure. */
    OTHER,
    /** Reactor casing - the block that closes the reactor shell. */
    FISSION_CASING,
    FISSION_CORE,
    CONTROL_ROD,
    EUROPIUM_CONTROL_ROD,
    /** Interior-only reactor block. */
    GRAPHITE_MODERATOR,
    /** Interior-only reactor block. */
    MODERATOR_TANK,
    /** Interior-only reactor block. */
    BREEDER_BLANKET,
    /** At most four per reactor, set flush in one face of the shell. */
    REACTOR_STEAM_PORT,
    /** At most one per reactor, set flush in one face of the shell; the largest size needs one. */
    REACTOR_CONTROL_COMPUTER,
    TURBINE_HELM,
    TURBINE_SHROUD,
    TURBINE_SPINDLE,
    TURBINE_STATOR,
    /** One to eight per turbine, and only on its side walls. */
    TURBINE_STEAM_PORT,
    SMES_CONTROLLER,
    SMES_COIL;

    /** True for the non-air blocks a <em>reactor</em> allows in its interior. */
    public boolean reactorInterior() {
        return switch (this) {
            case CONTROL_ROD, EUROPIUM_CONTROL_ROD, GRAPHITE_MODERATOR, MODERATOR_TANK, BREEDER_BLANKET -> true;
            default -> false;
        };
    }
}
