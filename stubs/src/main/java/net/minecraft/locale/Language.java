// Stand-in for Minecraft's net.minecraft.locale.Language (NeroPower build host; not the real class).
package net.minecraft.locale;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.GsonHelper;

/** Translations: every {@code assets/<ns>/lang/en_us.json} on the classpath, loaded once. */
public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (String ns : GsonHelper.classpathNamespaces("assets")) {
            for (JsonObject json : GsonHelper.readClasspath("assets/" + ns + "/lang/en_us.json")) {
                json.entrySet().forEach(e -> table.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
