package za.co.weldedor.neropower.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerolandcore.data.PlayerDataExport;
import za.co.weldedor.neropower.beam.BeamLinkSession;

/**
 * Player data export contributor: the player's outstanding Beam link request
 * (a {@link BeamLinkSession}).
 * <p>
 * Beam Transmitter/Relay links are stored on the linked blocks themselves, not in a mod-owned
 * list, so this section discloses that as a fixed note.
 */
public final class NeroPowerDataExport {

    public static final String BEAM_LINKS_NOTE =
            "Beam Transmitters and Relays you linked store your player id on the block itself. "
                    + "NeroPower keeps no list of them; erasing your data removes it from each one.";

    private NeroPowerDataExport() {
    }

    /** Register this module's export contributor with {@link PlayerDataExport}. */
    public static void register() {
        PlayerDataExport.register("neropower", NeroPowerDataExport::export);
    }

    static JsonElement export(MinecraftServer server, UUID player) {
        return exportWith(BeamLinkSession.INSTANCE, player, server.overworld().getGameTime());
    }

    public static JsonObject exportWith(BeamLinkSession session, UUID player, long now) {
        JsonObject out = new JsonObject();
        out.addProperty("beamLinks", BEAM_LINKS_NOTE);

        // The pending link request, if one has not expired yet.
        Optional<BeamLinkSession.Pending> pending = session.peek(player, now);
        pending.ifPresent(p -> {
            JsonObject link = new JsonObject();
            link.addProperty("dimension", p.dimension());
            link.addProperty("x", p.x());
            link.addProperty("y", p.y());
            link.addProperty("z", p.z());
            link.addProperty("ticksLeft", Math.max(0L, p.expiresAt() - now));
            out.add("pendingBeamLink", link);
        });
        return out;
    }
}
