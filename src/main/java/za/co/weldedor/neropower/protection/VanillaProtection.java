package za.co.weldedor.neropower.protection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * The vanilla rules alone: a player may work a machine where they may build (not in adventure or
 * spectator mode). Vanilla has no claimed areas, so nothing is protected here.
 */
public final class VanillaProtection implements ProtectionCheck {

    public static final VanillaProtection INSTANCE = new VanillaProtection();

    private VanillaProtection() {}

    @Override
    public boolean mayInteract(ServerPlayer player, ServerLevel level, BlockPos pos) {
        GameType mode = player.gameMode.getGameModeForPlayer();
        return mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
    }

    @Override
    public boolean isProtected(ServerLevel level, BlockPos pos) {
        return false;
    }
}
