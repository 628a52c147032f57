/*
 * Loads a guide of chapters and steps from JSON resources and answers which chapter and step refer
 * to a given item id. load reads the index under ROOT, then one file per listed chapter id,
 * through a caller-supplied opener; fromClasspath supplies resource lookup as that opener. A read
 * or parse failure never throws: a missing index gives an empty guide with the default title, and
 * a bad chapter is skipped. Chapters keep the order the index lists them in.
 */
package za.co.weldedor.neropower.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class PowerGuideData {

    public static final String ROOT = "data/neropower/guide/";

    public record Step(String id, String icon, String titleKey, String textKey,
                       @Nullable String completedBy) {
        @Nullable public String completedBy() { return completedBy; }
    }

    /**
     * mentions and stepFor both match an item against a step's icon or its completedBy id; itemId
     * must not be null, since equals is called on it.
     */
    public record Chapter(String id, String titleKey, List<Step> steps) {
        public boolean mentions(String itemId) {
            for (Step step : steps) {
                if (itemId.equals(step.icon()) || itemId.equals(step.completedBy())) return true;
            }
            return false;
        }

        public int stepFor(String itemId) {
            for (int i = 0; i < steps.size(); i++) {
                Step step = steps.get(i);
                if (itemId.equals(step.icon()) || itemId.equals(step.completedBy())) return i;
            }
            // A miss also returns 0, the same as a match on the first step, so only mentions tells
            // the two apart.
            return 0;
        }
    }

    private final String titleKey;
    private final List<Chapter> chapters;

    private PowerGuideData(String titleKey, List<Chapter> chapters) {
        this.titleKey = titleKey;
        this.chapters = List.copyOf(chapters);
    }

    public String titleKey() {
        return titleKey;
    }
    public List<Chapter> chapters() {
        return chapters;
    }

    public int chapterFor(String itemId) {
        for (int i = 0; i < chapters.size(); i++) if (chapters.get(i).mentions(itemId)) return i;
        // The first matching chapter wins, and -1 means that no chapter mentions the item.
        return -1;
    }

    public static PowerGuideData load(Function<String, InputStream> open) {
        JsonObject index = read(open, ROOT + "index.json");
        if (index == null) return new PowerGuideData("gui.neropower.power_guide.title", List.of());
        String title = string(index, "title", "gui.neropower.power_guide.title");
        List<Chapter> chapters = new ArrayList<>();
        // A missing or non-array chapters field counts as an empty list, which gives a guide with
        // the index title and no chapters.
        JsonArray ids = index.has("chapters") && index.get("chapters").isJsonArray()
                ? index.getAsJsonArray("chapters") : new JsonArray();
        for (JsonElement idElement : ids) {
            if (!idElement.isJsonPrimitive()) continue;
            String id = idElement.getAsString();
            // Only lowercase letters, digits and underscores pass, so an id cannot put dots or
            // slashes into the path built below.
            if (!id.matches("[a-z0-9_]+")) continue;
            Chapter chapter = chapter(id, read(open, ROOT + id + ".json"));
            if (chapter != null) chapters.add(chapter);
        }
        return new PowerGuideData(title, chapters);
    }

    public static PowerGuideData fromClasspath() {
        ClassLoader loader = PowerGuideData.class.getClassLoader();
        return load(path -> {
            // Looks up the absolute resource relative to this class first, then asks the class
            // loader; getClassLoader can return null, hence the guard.
            InputStream in = PowerGuideData.class.getResourceAsStream("/" + path);
            return in == null && loader != null ? loader.getResourceAsStream(path) : in;
        });
    }

    @Nullable
    private static Chapter chapter(String id, @Nullable JsonObject json) {
        if (json == null || !json.has("steps") || !json.get("steps").isJsonArray()) return null;
        List<Step> steps = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("steps")) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String stepId = string(o, "id", null);
            String titleKey = string(o, "title", null);
            String textKey = string(o, "text", null);
            // A step lacking id, title or text is skipped; icon defaults to an empty string and
            // completed_by_item stays null when absent.
            if (stepId == null || titleKey == null || textKey == null) continue;
            steps.add(new Step(stepId, string(o, "icon", ""), titleKey, textKey,
                    string(o, "completed_by_item", null)));
        }
        // A chapter whose steps all failed the checks is dropped, like one with no steps array.
        if (steps.isEmpty()) return null;
        return new Chapter(id, string(json, "title", "gui.neropower.power_guide.chapter." + id), steps);
    }

    @Nullable
    private static String string(JsonObject o, String key, @Nullable String fallback) {
        JsonElement e = o.get(key);
        // Numbers and booleans come back as their text; objects, arrays and JSON null give the
        // fallback.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    @Nullable
    private static JsonObject read(Function<String, InputStream> open, String path) {
        try (InputStream in = open.apply(path)) {
            // Try-with-resources allows a null resource and skips closing it, so an opener
            // returning null simply means the file is absent.
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                return json.isJsonObject() ? json.getAsJsonObject() : null;
            }
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }
}
