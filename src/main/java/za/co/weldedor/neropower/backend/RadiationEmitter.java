package za.co.weldedor.neropower.backend;

import net.minecraft.core.BlockPos;

/**
 * A block that irradiates its surroundings.
 */
public interface RadiationEmitter {
    BlockPos emitterPos();

    /** Whether there is anything in the block emitting right now. */
    boolean emitting();

    /** 0..6 faces with no radiation barrier beside them. */
    int unshieldedFaces();
}
