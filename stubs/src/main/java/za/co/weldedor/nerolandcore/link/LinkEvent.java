// Replacement for Neroland Core's LinkEvent, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** A link-module event addressed to one player: module, topic and JSON payload. */
public record LinkEvent(String moduleId, String topic, UUID recipient, JsonObject payload) {
    private static final List<LinkEvent> SENT = new CopyOnWriteArrayList<>();

    public static LinkEvent forPlayer(String moduleId, String topic, UUID recipient, JsonObject payload) {
        return new LinkEvent(moduleId, topic, recipient, payload.deepCopy());
    }

    /** Hand the event to the link for delivery (kept in the outbox in order). */
    public void send() {
        SENT.add(this);
    }

    /** Every event sent so far, oldest first. */
    public static List<LinkEvent> sent() {
        return List.copyOf(SENT);
    }
}
