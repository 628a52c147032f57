package za.co.weldedor.neropower.beam;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * What the client renders as a link's far end.
 *
 * <p>Pure geometry with no Minecraft rendering classes, so the rule can be tested on its own.
 */
public final class BeamClientView {
    /** Distance (blocks) within which the client draws the real endpoint. */
    public static final int CLIENT_EXACT_REACH = 64;

    private BeamClientView() {
    }

    /**
     * The line the client draws for {@code target} from the source at {@code from}.
     *
     * <ul>
     *   <li>{@code null} target -> {@code null}.</li>
     *   <li>Own dimension, within {@link #CLIENT_EXACT_REACH} -> the real target.</li>
     *   <li>Cross-dimension, or no own dimension -> the source position itself, with an empty
     *       dimension.</li>
     *   <li>Same dimension but beyond the exact reach -> a point in the target's direction,
     *       {@code farLength} blocks away (at least {@link #CLIENT_EXACT_REACH}).</li>
     * </ul>
     */
    @Nullable
    public static BeamTarget clientTarget(BlockPos from, @Nullable BeamTarget target, String ownDim, int farLength) {
        if (target == null) {
            return null;
        }
        // An empty ownDim counts as no dimension. The result is then a zero-length line at the
        // source, with an empty dimension.
        if (ownDim.isEmpty() || !ownDim.equals(target.dimension())) {
            return BeamTarget.of(from, "");
        }
        // Widened to long before subtracting, so coordinate differences and their squares cannot
        // overflow int for far-apart positions.
        long dx = (long) target.pos().getX() - from.getX();
        long dy = (long) target.pos().getY() - from.getY();
        long dz = (long) target.pos().getZ() - from.getZ();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A target exactly 64 blocks away still draws the real endpoint.
        if (len <= CLIENT_EXACT_REACH) {
            return target;
        }
        // Beyond exact reach: keep the direction, shorten the ray to the far length.
        double scale = Math.max(farLength, CLIENT_EXACT_REACH) / len;
        // Example: target 128 east with farLength 32 gives scale 64/128 = 0.5, so the end is 64
        // east. Each axis rounds separately.
        return BeamTarget.of(
                from.offset((int) Math.round(dx * scale), (int) Math.round(dy * scale), (int) Math.round(dz * scale)),
                ownDim);
    }
}
