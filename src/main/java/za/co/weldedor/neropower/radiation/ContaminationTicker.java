package za.co.weldedor.neropower.radiation;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import za.co.weldedor.neropower.command.GalleryTasks;

/**
 * The radiation server-tick driver: gallery tasks first, then every
 * dimension's decay pass step while radiation is on, then the
 * contamination-effect ticker.
 */
public final class ContaminationTicker {
    private ContaminationTicker() {}

    /**
     * One server tick of gallery tasks, contamination decay and the contamination-effect
     * ticker.
     *
     * @param server the ticking server
     */
    public static void tick(MinecraftServer server) {
        // Gallery tasks run every tick, even while radiation is disabled.
        GalleryTasks.tick(server);

        // Decay pauses while radiation is off: whatever exists freezes.
        if (RadiationConfig.enabled(server.isDedicatedServer())) {
            // The config is read once per tick and shared by every dimension's pass.
            int permille = RadiationConfig.decayPermillePerMinute();
            int budget = RadiationConfig.decayBudgetPerTick();
            for (ServerLevel level : server.getAllLevels()) {
                // Each dimension decays against its own game time.
                ContaminationState.get(level).decayTick(level.getGameTime(), permille, budget);
            }
        }

        // This is outside the enabled check, so it runs every tick either way.
        RadiationTicker.tick(server);
    }
}
