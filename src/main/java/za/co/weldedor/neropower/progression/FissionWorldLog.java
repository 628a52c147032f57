package za.co.weldedor.neropower.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;

/**
 * World-wide fact of fission, stored once on the overworld: the first fuel rod burn in
 * each dimension is recorded and fires one {@link ThresholdEvents} crossing for the
 * fission-output milestone. The record lives in the world, not in any player's data.
 * <p>
 * Entries are never removed, so a dimension's crossing cannot fire twice.
 */
public final class FissionWorldLog extends SavedData {

    /** Save-data id. */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("neropower", "fission_log");

    /** Milestone id fired on a dimension's first burn. */
    public static final Identifier FISSION_OUTPUT = Identifier.fromNamespaceAndPath("neropower", "fission_output");

    /** The save-data type. */
    public static final SavedDataType<FissionWorldLog> TYPE =
            SavedDataCompat.type(ID, FissionWorldLog::new, codec());

    /**
     * A TreeSet keeps the dimensions in sorted order, so they save in a stable order. Its add()
     * refusing duplicates is what limits the crossing to one per dimension.
     */
    private final Set<String> burned = new TreeSet<>();

    /** The world's record, created empty when the world has none. */
    public static FissionWorldLog get(MinecraftServer server) {
        // The record always lives on the overworld, so every dimension shares this single log.
        return SavedDataRecovery.get(server.overworld(), TYPE, FissionWorldLog::new, ID.toString());
    }

    /**
     * Record that {@code level} burned a fuel rod, firing the fission crossing on
     * the first such burn in that dimension, and only then.
     *
     * @return true when this is the first burn recorded for {@code level}'s dimension
     */
    public static boolean recordBurn(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // A level with no server records nothing and fires nothing.
        if (server == null) {
            return false;
        }
        String dimension = level.dimension().identifier().toString();
        FissionWorldLog log = get(server);
        // A dimension that has already burned returns here, before setDirty and the fire. A repeat
        // burn neither re-saves nor re-fires.
        if (!log.burned.add(dimension)) {
            return false;
        }
        // The entry is added and marked for saving before the crossing fires. A listener that
        // calls recordBurn again finds it already present.
        log.setDirty();
        ThresholdEvents.fire("neropower", new ThresholdEvents.ThresholdCrossing(
                FISSION_OUTPUT, dimension, 1, 1, true));
        return true;
    }

    /** Whether this world's fuel ever burned in {@code dimension} (by identifier). */
    public boolean hasBurned(String dimension) {
        return burned.contains(dimension);
    }

    /** The burned dimensions, sorted. */
    public List<String> burnedDimensions() {
        // This is an unmodifiable copy in sorted order. It is also what the codec writes.
        return List.copyOf(burned);
    }

    private static Codec<FissionWorldLog> codec() {
        // A save without a "burned" field loads as an empty log.
        return RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.listOf().optionalFieldOf("burned", List.<String>of())
                        .forGetter(FissionWorldLog::burnedDimensions)
        ).apply(inst, FissionWorldLog::fromData));
    }

    private static FissionWorldLog fromData(List<String> burned) {
        FissionWorldLog state = new FissionWorldLog();
        // Duplicate ids in a saved list collapse to one entry.
        state.burned.addAll(burned);
        return state;
    }
}
