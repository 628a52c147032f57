// Replacement for NeroTech's PlanetApi, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Planet data by dimension: the overworld breathes earth-like air; another dimension has only the air set for it. */
public final class PlanetApi {
    private static final Map<ResourceKey<Level>, Atmosphere> ATMOSPHERES = new ConcurrentHashMap<>();

    private PlanetApi() {
    }

    @Nullable
    public static Atmosphere atmosphereAt(Level level, BlockPos pos) {
        Atmosphere set = ATMOSPHERES.get(level.dimension());
        return set != null || level.dimension() != Level.OVERWORLD ? set : Atmosphere.EARTHLIKE;
    }

    /** Stand-in only: give {@code dimension} that air (null: the default). */
    public static void setAtmosphere(ResourceKey<Level> dimension, @Nullable Atmosphere atmosphere) {
        if (atmosphere == null) ATMOSPHERES.remove(dimension);
        else ATMOSPHERES.put(dimension, atmosphere);
    }
}
