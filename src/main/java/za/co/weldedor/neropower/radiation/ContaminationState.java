package za.co.weldedor.neropower.radiation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Per-dimension radiation contamination, persisted as saved data. Small by
 * construction: levels are sparse, capped, and removed at 0.
 */
public final class ContaminationState extends SavedData {
    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("neropower", "contamination");
    /** Recovery registry name - changing it strands existing contamination files. */
    public static final String RECOVERY_NAME = "neropower:contamination";

    public static final SavedDataType<ContaminationState> TYPE = SavedDataCompat.type(
            ID, ContaminationState::new, codec());

    private record Entry(long chunk, short level) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.LONG.fieldOf("P").forGetter(Entry::chunk),
                Codec.SHORT.fieldOf("L").forGetter(Entry::level)
        ).apply(inst, Entry::new));
    }

    private final ContaminationMap map = new ContaminationMap();

    /**
     * @param level the server level
     * @return the level's contamination state
     */
    public static ContaminationState get(ServerLevel level) {
        return SavedDataRecovery.get(level, TYPE, ContaminationState::new, RECOVERY_NAME);
    }

    /**
     * @return the per-chunk contamination map backing this state
     */
    public ContaminationMap map() {
        return map;
    }

    /** Add to a chunk, then prune to the cap and mark dirty; returns the chunk's new level. */
    public int add(long chunk, int amount, int cap) {
        int now = map.add(chunk, amount);
        map.prune(cap);
        setDirty();
        return now;
    }

    /**
     * Advance the decay pass for the current game time, dirtying on change.
     *
     * @param gameTime       current game time of the level
     * @param permillePerMin decay rate, permille of the level per minute
     * @param budget         chunks to visit this call
     */
    public void decayTick(long gameTime, int permillePerMin, int budget) {
        if (map.decayTick(gameTime, permillePerMin, budget) > 0) setDirty();
    }

    /**
     * Clear the given chunks outright, dirtying on change.
     *
     * @param chunks chunk keys to wipe
     * @return how many chunks actually had contamination cleared
     */
    public int clear(Iterable<Long> chunks) {
        int removed = map.clear(chunks);
        if (removed > 0) setDirty();
        return removed;
    }

    private static Codec<ContaminationState> codec() {
        return RecordCodecBuilder.create(inst -> inst.group(
                Entry.CODEC.listOf().optionalFieldOf("Chunks", List.of())
                        .forGetter(ContaminationState::entries)
        ).apply(inst, ContaminationState::fromEntries));
    }

    private List<Entry> entries() {
        ArrayList<Entry> out = new ArrayList<>(map.size());
        map.snapshot().forEach((chunk, level) -> out.add(new Entry(chunk, level)));
        return out;
    }

    private static ContaminationState fromEntries(List<Entry> entries) {
        ContaminationState state = new ContaminationState();
        Map<Long, Short> loaded = new TreeMap<>();
        for (Entry e : entries) loaded.put(e.chunk(), e.level());
        state.map.load(loaded); // sanitised-on-read (levels clamped, zeros dropped)
        return state;
    }
}
