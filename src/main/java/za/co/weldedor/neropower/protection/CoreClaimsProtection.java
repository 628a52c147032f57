package za.co.weldedor.neropower.protection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.protection.ClaimChecks;

/**
 * Adapter that layers Neroland Core's claims check ({@link ClaimChecks}) on
 * top of any other {@link ProtectionCheck}.
 */
public final class CoreClaimsProtection implements ProtectionCheck {
    private final ProtectionCheck delegate;

    /**
     * @param delegate the underlying {@link ProtectionCheck} to layer Core's
     *                 claims check on top of; {@code null} falls back to
     *                 {@link VanillaProtection#INSTANCE}
     */
    public CoreClaimsProtection(ProtectionCheck delegate) {
        // Normalising null here means the two checks below never have to null-test the delegate.
        this.delegate = delegate == null ? VanillaProtection.INSTANCE : delegate;
    }

    /**
     * @return the underlying check Core's claims are layered on
     */
    public ProtectionCheck delegate() {
        return delegate;
    }

    /**
     * AND-composes the delegate check with Neroland Core's
     * {@link ClaimChecks#mayInteract} for the same player/level/position; the
     * delegate is asked first.
     *
     * @param player interacting player
     * @param level  level of the block
     * @param pos    block position being interacted with
     * @return {@code true} only when the delegate permits interaction AND Core's
     *         claims leave the spot interactable
     */
    @Override
    public boolean mayInteract(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // The && short-circuits, so Core's claims are only consulted once the delegate allows the
        // interaction. A denial from either side wins.
        return delegate.mayInteract(player, level, pos) && ClaimChecks.mayInteract(player, level, pos);
    }

    /**
     * ORs the delegate's protection flag with Neroland Core's
     * {@link ClaimChecks#isProtected}.
     *
     * @param level level containing the position
     * @param pos   block position to test
     * @return {@code true} when the delegate flags the spot protected OR Core's
     *         claims do
     */
    @Override
    public boolean isProtected(ServerLevel level, BlockPos pos) {
        // The || short-circuits, so Core's claims are only asked when the delegate reports the
        // spot unprotected. A flag from either side wins.
        return delegate.isProtected(level, pos) || ClaimChecks.isProtected(level, pos);
    }
}
