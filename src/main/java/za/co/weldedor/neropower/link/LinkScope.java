package za.co.weldedor.neropower.link;

import java.util.Optional;
import java.util.UUID;

/**
 * The one rule for ownership, visibility and proximity, shared by the link alerts and the map.
 * <ul>
 *   <li>Owner: the recorded owner exactly; nobody owns an unowned machine.</li>
 *   <li>Visible: an owned machine's state is seen only by its owner; an unowned one by anyone.</li>
 *   <li>Near: within {@link #PROXIMITY_BLOCKS} blocks (straight-line distance).</li>
 * </ul>
 */
public final class LinkScope {

    /** Reach of "nearby", in blocks. */
    public static final int PROXIMITY_BLOCKS = 64;

    private LinkScope() {}

    /** Whether {@code viewer} is the recorded owner. */
    public static boolean isOwner(Optional<UUID> owner, UUID viewer) {
        return owner.isPresent() && owner.get().equals(viewer);
    }

    /** The owner that counts: whoever linked the machine, else whoever placed it. */
    public static Optional<UUID> ownerOf(Optional<UUID> linkOwner, Optional<UUID> machineOwner) {
        return linkOwner.isPresent() ? linkOwner : machineOwner;
    }

    /** Whether a player at px/py/pz is near the block at x/y/z. */
    public static boolean withinProximity(int px, int py, int pz, int x, int y, int z) {
        long dx = (long) px - x;
        long dy = (long) py - y;
        long dz = (long) pz - z;
        return dx * dx + dy * dy + dz * dz <= (long) PROXIMITY_BLOCKS * PROXIMITY_BLOCKS;
    }

    /** Whether {@code player} may see the state of a machine with this owner. */
    public static boolean visibleTo(Optional<UUID> owner, UUID player) {
        return owner.isEmpty() || isOwner(owner, player);
    }
}
