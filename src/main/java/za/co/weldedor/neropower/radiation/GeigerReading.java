package za.co.weldedor.neropower.radiation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One Geiger detector sample: the levels over a 3x3 grid of cells, plus the
 * count of detectable sources nearby and whether the reading is live.
 *
 * @param levels  9 cells as encoded, left-to-right, top-to-bottom; the centre
 *                (index 4) is the scan origin
 * @param sources detectable-source count nearby (clamped to 0..99)
 * @param enabled whether the reading is live - only then does it carry data
 */
public record GeigerReading(List<Integer> levels, int sources, boolean enabled) {

    /** An empty, disabled reading. */
    public static final GeigerReading OFF = new GeigerReading(List.of(), 0, false);

    /**
     * Every field is optional, so a missing or partial tag decodes to the same values as OFF.
     */
    public static final Codec<GeigerReading> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.listOf().optionalFieldOf("levels", List.of()).forGetter(GeigerReading::levels),
            Codec.INT.optionalFieldOf("sources", 0).forGetter(GeigerReading::sources),
            Codec.BOOL.optionalFieldOf("enabled", false).forGetter(GeigerReading::enabled)
    ).apply(inst, GeigerReading::new));

    /**
     * list(9) bounds the wire list to 9 entries, matching the 3x3 grid.
     */
    public static final StreamCodec<ByteBuf, GeigerReading> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(9)), GeigerReading::levels,
                    ByteBufCodecs.VAR_INT, GeigerReading::sources,
                    ByteBufCodecs.BOOL, GeigerReading::enabled,
                    GeigerReading::new);

    public GeigerReading {
        // This takes an immutable copy, so callers can't change the cells afterwards. List.copyOf
        // rejects a null list or null elements.
        levels = List.copyOf(levels);
        // Both codecs build through this constructor, so decoded source counts are clamped the
        // same way.
        sources = Math.max(0, Math.min(RadiationMath.GEIGER_SOURCE_CAP, sources));
    }

    /** @return the centre cell - the scan origin; 0 unless all 9 cells are present. */
    public int centre() {
        // A short or oversized list yields 0 here instead of an index error.
        return levels.size() == 9 ? levels.get(4) : 0;
    }

    /**
     * @param index cell index, 0..8 left-to-right / top-to-bottom
     * @return the encoded level at {@code index}, 0 if out of range
     */
    public int cell(int index) {
        // An out-of-range index yields 0, never an exception.
        return index >= 0 && index < levels.size() ? levels.get(index) : 0;
    }

    /** @return whether this reading carries a real 3x3 sample to render. */
    public boolean hasData() {
        // An enabled reading without exactly 9 cells is treated as having nothing to render.
        return enabled && levels.size() == 9;
    }
}
