// Stand-in for Minecraft's net.minecraft.tags.TagKey (NeroPower build host; not the real class).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.GsonHelper;

/** A named tag of a registry; members come from {@code data/<ns>/tags/<registry>/<path>.json} on the classpath. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<String, Set<Identifier>> CACHE = new ConcurrentHashMap<>();
    /** Vanilla tags the host ships (the game's own data pack), used when no file overrides them. */
    private static final Map<String, List<String>> VANILLA = Map.of(
            "tags/fluid/minecraft:water", List.of("minecraft:water", "minecraft:flowing_water"),
            "tags/item/minecraft:sand", List.of("minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand"));

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in: is this id a member (directly or through nested tags)? */
    public boolean contains(Identifier id) {
        return id != null && members(Registries.tagsDirPath(registry), location, new HashSet<>()).contains(id);
    }

    private static Set<Identifier> members(String dir, Identifier tag, Set<Identifier> visiting) {
        String cacheKey = dir + "/" + tag;
        Set<Identifier> cached = CACHE.get(cacheKey);
        if (cached != null) return cached;
        Set<Identifier> out = new HashSet<>();
        if (!visiting.add(tag)) return out;
        List<JsonObject> files = GsonHelper.readClasspath("data/" + tag.getNamespace() + "/" + dir + "/" + tag.getPath() + ".json");
        if (files.isEmpty()) VANILLA.getOrDefault(cacheKey, List.of()).forEach(v -> out.add(Identifier.parse(v)));
        for (JsonObject json : files) {
            if (!json.has("values")) continue;
            for (JsonElement e : json.getAsJsonArray("values")) {
                String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (value.startsWith("#")) out.addAll(members(dir, Identifier.parse(value.substring(1)), visiting));
                else out.add(Identifier.parse(value));
            }
        }
        CACHE.put(cacheKey, out);
        return out;
    }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
