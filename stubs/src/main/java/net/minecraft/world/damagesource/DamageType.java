// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (NeroPower build host; not the real class).
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;

/** A kind of damage, read from {@code data/<ns>/damage_type/<path>.json}. */
public record DamageType(String msgId, float exhaustion) {
    private static final Set<String> VANILLA = Set.of("generic", "magic");

    /** Stand-in: the damage type file for this id, or a built-in vanilla type; null when absent. */
    public static DamageType load(Identifier id) {
        List<JsonObject> files = GsonHelper.readClasspath("data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json");
        if (!files.isEmpty()) {
            JsonObject json = files.get(0);
            return new DamageType(json.get("message_id").getAsString(),
                    json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f);
        }
        // Only generic and magic resolve without a file; Minecraft has every vanilla type in its
        // registry.
        return id.getNamespace().equals("minecraft") && VANILLA.contains(id.getPath()) ? new DamageType(id.getPath(), 0f) : null;
    }
}
