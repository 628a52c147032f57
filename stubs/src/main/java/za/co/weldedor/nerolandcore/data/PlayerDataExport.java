// Replacement for Neroland Core's PlayerDataExport, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.BiFunction;

import net.minecraft.server.MinecraftServer;

/** Per-mod sections of a player's data export: each mod registers one contributor. */
public final class PlayerDataExport {
    private static final Map<String, BiFunction<MinecraftServer, UUID, JsonElement>> SECTIONS =
            new ConcurrentSkipListMap<>();

    private PlayerDataExport() {
    }

    /** Register (or replace) {@code modId}'s section contributor. */
    public static void register(String modId, BiFunction<MinecraftServer, UUID, JsonElement> contributor) {
        SECTIONS.put(modId, contributor);
    }

    /** The player's export: one section per registered mod, keyed by mod id. */
    public static JsonObject export(MinecraftServer server, UUID player) {
        JsonObject out = new JsonObject();
        SECTIONS.forEach((modId, contributor) -> {
            JsonElement section = contributor.apply(server, player);
            if (section != null) out.add(modId, section);
        });
        return out;
    }
}
