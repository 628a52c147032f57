package za.co.weldedor.neropower.failure;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Something that can happen to a reactor when it fails, applied to the live level.
 */
@FunctionalInterface
public interface FailureAction {

    /**
     * @param level level containing the failing reactor (server side)
     * @param corePos position of the reactor that failed
     * @param context everything known about the failure
     */
    void apply(ServerLevel level, BlockPos corePos, FailureContext context);

    /**
     * Returns an action that runs this action and then the given follow-up.
     */
    default FailureAction andThen(FailureAction next) {
        return (level, pos, context) -> {
            apply(level, pos, context);
            next.apply(level, pos, context);
        };
    }
}
