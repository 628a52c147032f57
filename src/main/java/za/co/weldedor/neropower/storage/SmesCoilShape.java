package za.co.weldedor.neropower.storage;

import net.minecraft.util.StringRepresentable;

/**
 * How a ring coil's tube runs, decided entirely by which of its four sides carry ring material.
 */
public enum SmesCoilShape implements StringRepresentable {

    /** Runs east to west: ring material on the east and west faces. */
    STRAIGHT_X("straight_x"),
    /** Runs north to south: ring material on the north and south faces. */
    STRAIGHT_Z("straight_z"),
    /** The ring curves between north and east. */
    CORNER_NE("corner_ne"),
    /** The ring curves between north and west. */
    CORNER_NW("corner_nw"),
    /** The ring curves between south and east. */
    CORNER_SE("corner_se"),
    /** The ring curves between south and west. */
    CORNER_SW("corner_sw");

    /**
     * The serialized name is what blockstates store and match, so changing it breaks saved states
     * and models.
     */
    private final String name;

    SmesCoilShape(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The shape for the given set of ring neighbours. */
    public static SmesCoilShape of(boolean north, boolean south, boolean east, boolean west) {
        // Order matters: straights are checked before corners, so three or four neighbours give a
        // straight. East and west are checked first, so all four give STRAIGHT_X, while north,
        // south and east give STRAIGHT_Z.
        if (east && west) {
            return STRAIGHT_X;
        }
        if (north && south) {
            return STRAIGHT_Z;
        }
        if (north && east) {
            return CORNER_NE;
        }
        if (north && west) {
            return CORNER_NW;
        }
        if (south && east) {
            return CORNER_SE;
        }
        if (south && west) {
            return CORNER_SW;
        }
        // A single ring neighbour (or none at all) cannot bend the tube, so it runs toward that
        // neighbour rather than appearing to turn.
        if (north || south) {
            return STRAIGHT_Z;
        }
        return STRAIGHT_X;
    }
}
