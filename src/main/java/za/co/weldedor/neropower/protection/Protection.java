package za.co.weldedor.neropower.protection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Single gate for "may this player use this machine?". Defaults to vanilla
 * rules with Neroland Core's claims layered on top; optional integrations
 * replace the underlying check via {@link #set(ProtectionCheck)}.
 */
public final class Protection {

    /** The active check; Core's claims always wrap the installed one. */
    private static ProtectionCheck check = new CoreClaimsProtection(VanillaProtection.INSTANCE);

    private Protection() {}

    /**
     * @return the active check
     */
    public static ProtectionCheck get() {
        return check;
    }

    /**
     * Convenience: a block-entity screen / network interaction. Non-server
     * callers (client prediction) are told yes - the server is authoritative.
     *
     * @param player the player acting
     * @param be     the machine's block-entity
     * @return {@code true} if the player may use the machine
     */
    public static boolean mayUse(Player player, BlockEntity be) {
        // Only the server decides. Client-side prediction always gets true, so it never blocks a
        // screen the server will accept.
        if (!(player instanceof ServerPlayer sp)) return true;
        // A block entity with no level, or one not on a server level, is denied.
        return be.getLevel() instanceof ServerLevel sl
                && check.mayInteract(sp, sl, be.getBlockPos());
    }

    /**
     * Install the compatibility check, wrapped with Core's claims.
     *
     * @param newCheck the integration's check; {@code null} falls back to vanilla rules
     */
    public static void set(ProtectionCheck newCheck) {
        // Every installed check is wrapped, so an integration can never drop Core's claims. Null
        // restores plain vanilla rules plus claims.
        check = new CoreClaimsProtection(newCheck == null ? VanillaProtection.INSTANCE : newCheck);
    }
}
