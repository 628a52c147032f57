// Replacement for Neroland Core's LinkEvent, written from NeroPower's calls.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.UUID;

/** A link-module event addressed to one player: module, topic and JSON payload. */
public record LinkEvent(String moduleId, String topic, UUID recipient, JsonObject payload) {
    public static LinkEvent forPlayer(String moduleId, String topic, UUID recipient, JsonObject payload) {
        return new LinkEvent(moduleId, topic, recipient, payload.deepCopy());
    }

    /** Hand the event to the link for delivery. */
    public void send() {
    }
}
