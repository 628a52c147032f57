// Replacement for NeroTech's PrivacyPrefs, written from NeroPower's calls.
package za.co.weldedor.nerotech.api;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/** Players' privacy choices, per server: who opted out of having their own data recorded. */
public final class PrivacyPrefs {
    private static final Map<MinecraftServer, Set<UUID>> OPTED_OUT = new WeakHashMap<>();

    private PrivacyPrefs() {
    }

    public static boolean ownDataOptedOut(MinecraftServer server, UUID player) {
        synchronized (OPTED_OUT) {
            Set<UUID> out = OPTED_OUT.get(server);
            return out != null && out.contains(player);
        }
    }
}
