/*
 * Keeps a list of hazard zones in saved data attached to the overworld, each holding a dimension
 * id, a centre, a radius clamped to 1..8191 and the epoch day it expires. add fetches or creates
 * the data through get, prunes expired zones, appends the new one and marks the data dirty so it
 * is saved. Expired zones are removed only on add, so readers of zones() should check expired
 * themselves. Each zone is stored as one pipe-joined string, and loading skips any string that
 * fails to decode.
 */
package za.co.weldedor.neropower.fission;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Hazard zones left by failed reactors, kept on the overworld for the map: a
 * centre, a radius and the (UTC) day the zone expires.
 */
public final class ScorchZones extends SavedData {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("neropower", "scorch_zones");
    public static final SavedDataType<ScorchZones> TYPE = SavedDataCompat.type(ID, ScorchZones::new, codec());
    /** Days a zone stays on the map. */
    public static final int DAYS = 7;

    /** One zone; {@code expiresDay} is an epoch day. */
    public record Zone(String dimension, BlockPos center, int radius, long expiresDay) {
        public boolean expired(long today) {
            // A zone added on day d gets expiresDay d + 7, so it counts on days d to d + 6 and
            // expires on d + 7 itself.
            return today >= expiresDay;
        }

        String encode() {
            return dimension + "|" + center.getX() + "|" + center.getY() + "|" + center.getZ() + "|" + radius + "|" + expiresDay;
        }

        static Zone decode(String s) {
            String[] p = s.split("\\|");
            // A wrong field count or an unparsable number drops only this entry instead of failing
            // the whole load; the radius is clamped the same way add does, so 0 reads as 1 and
            // 10000 as 8191.
            if (p.length != 6) return null;
            try {
                return new Zone(p[0], new BlockPos(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])),
                        Math.max(1, Math.min(8191, Integer.parseInt(p[4]))), Long.parseLong(p[5]));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private final List<Zone> zones = new ArrayList<>();

    public static ScorchZones get(MinecraftServer server) {
        return SavedDataRecovery.get(server.overworld(), TYPE, ScorchZones::new, ID.toString());
    }

    public static long todayEpochDay() {
        return LocalDate.now(ZoneOffset.UTC).toEpochDay();
    }

    public Collection<Zone> zones() {
        // An unmodifiable copy, so callers cannot change the saved list through it.
        return List.copyOf(zones);
    }

    /** Records a zone around a failure, dropping the expired ones. */
    public static void add(ServerLevel level, BlockPos center, int radius) {
        ScorchZones state = get(level.getServer());
        long today = todayEpochDay();
        state.zones.removeIf(z -> z.expired(today));
        // The zone keeps the dimension of the failing level, even though the data itself lives on
        // the overworld.
        state.zones.add(new Zone(level.dimension().identifier().toString(), center,
                Math.max(1, Math.min(8191, radius)), today + DAYS));
        state.setDirty();
    }

    private List<String> encoded() {
        return zones.stream().map(Zone::encode).toList();
    }

    private static Codec<ScorchZones> codec() {
        return RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.listOf().optionalFieldOf("zones", List.<String>of()).forGetter(ScorchZones::encoded)
        ).apply(inst, ScorchZones::fromData));
    }

    private static ScorchZones fromData(List<String> raw) {
        ScorchZones state = new ScorchZones();
        for (String s : raw) {
            Zone z = Zone.decode(s);
            if (z != null) state.zones.add(z);
        }
        return state;
    }
}
