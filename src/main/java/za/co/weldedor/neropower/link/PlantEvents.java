/*
 * Decides who hears about a machine failure and builds the per-player link events. recipients
 * picks players in the same dimension that pass LinkScope's proximity and visibility checks, and
 * marks the push owner for a push only on a rising stage of 2 or more. event then turns each
 * Delivery into either a failure event carrying a notification block or a bystander notice on the
 * alerts topic.
 */
package za.co.weldedor.neropower.link;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkEvent;

final class PlantEvents {

    static final String TOPIC_FAILURE = "failure";

    static final String BYSTANDER_TOPIC = "alerts";

    static final String BYSTANDER_VERB = "nearby";

    private PlantEvents() {}

    record Nearby(UUID id, int x, int y, int z) {}

    record Delivery(UUID recipient, boolean push) {}

    static boolean pushWorthy(int stage, boolean rising) {
        return rising && stage >= 2;
    }

    static List<Delivery> recipients(List<Nearby> sameDimension, int x, int y, int z,
            Optional<UUID> visibilityOwner, @Nullable UUID pushOwner, int stage, boolean rising) {
        // LinkedHashSet drops duplicate ids and keeps the input order.
        Set<UUID> live = new LinkedHashSet<>();
        for (Nearby p : sameDimension) {
            if (p.id() == null) continue;
            if (LinkScope.withinProximity(p.x(), p.y(), p.z(), x, y, z)
                    && LinkScope.visibleTo(visibilityOwner, p.id())) {
                live.add(p.id());
            }
        }

        boolean push = pushOwner != null && pushWorthy(stage, rising);
        List<Delivery> out = new ArrayList<>(live.size() + 1);
        for (UUID id : live) out.add(new Delivery(id, push && id.equals(pushOwner)));
        // The push owner gets a push even when out of range or not visible; at stage 3 rising with
        // the owner elsewhere, Delivery(owner, true) is appended after the bystanders.
        if (push && !live.contains(pushOwner)) out.add(new Delivery(pushOwner, true));
        return out;
    }

    static JsonObject body(String type, int stage, boolean rising) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.addProperty("machineId", type);
        payload.addProperty("stage", stage);
        payload.addProperty("rising", rising);
        return payload;
    }

    static LinkEvent event(String moduleId, Delivery delivery, String type, int stage, boolean rising) {
        JsonObject payload = body(type, stage, rising);
        if (!delivery.push()) {

            // Bystanders get event and source first, then deep copies of the payload fields, whose
            // keys differ from those two.
            JsonObject notice = new JsonObject();
            notice.addProperty("event", BYSTANDER_VERB);
            notice.addProperty("source", TOPIC_FAILURE);
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                notice.add(e.getKey(), e.getValue().deepCopy());
            }
            return LinkEvent.forPlayer(moduleId, BYSTANDER_TOPIC, delivery.recipient(), notice);
        }
        JsonObject notify = new JsonObject();
        notify.addProperty("title", "NeroPower alarm");
        // A type of neropower:fission_core at stage 3 gives the body Fission core: failing.
        notify.addProperty("body", readable(type) + ": " + stageWord(stage));
        payload.add("_notify", notify);
        return LinkEvent.forPlayer(moduleId, TOPIC_FAILURE, delivery.recipient(), payload);
    }

    static String readable(String id) {
        // Drops the namespace and turns underscores into spaces; null or an empty path gives
        // Machine.
        int colon = id == null ? -1 : id.indexOf(':');
        String path = id == null ? "machine" : (colon >= 0 ? id.substring(colon + 1) : id);
        path = path.replace('_', ' ').trim();
        if (path.isEmpty()) return "Machine";
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    static String stageWord(int stage) {
        return switch (stage) {
            case 1 -> "warning";
            case 2 -> "unstable";
            case 3 -> "failing";
            case 4 -> "breach";
            // Stage 0, negative stages and anything above 4 read as stable.
            default -> "stable";
        };
    }
}
