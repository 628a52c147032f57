package za.co.weldedor.neropower.protection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Block-protection hook for the grid's machines. Integrations install their
 * own check through {@link Protection#set}.
 *
 * <p>Server-side only.
 */
public interface ProtectionCheck {

    /**
     * @param player interacting player
     * @param level  level of the block
     * @param pos    block position being interacted with
     * @return whether the player may interact with the protected block here
     */
    boolean mayInteract(ServerPlayer player, ServerLevel level, BlockPos pos);

    /**
     * @param level level containing the position
     * @param pos   block position to test for protection
     * @return whether the position sits in a protected (e.g. claimed) area as
     *         seen by this check
     */
    boolean isProtected(ServerLevel level, BlockPos pos);
}
