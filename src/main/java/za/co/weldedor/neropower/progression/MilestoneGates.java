package za.co.weldedor.neropower.progression;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.neropower.backend.BackEndHooks;
import za.co.weldedor.nerotech.api.PrivacyPrefs;

/**
 * Player-scoped first-discovery milestones, opened as progression gates for a
 * machine's operator (who must be online) or its owner. Gates are opened only when
 * not already open, and never for players who opted out of having their own data
 * recorded.
 * <p>
 * World-wide facts (fission output per dimension) live in {@link FissionWorldLog}.
 */
public final class MilestoneGates {

    // ====== Player-scoped milestones ======

    /** First criticality. */
    public static final Identifier CRITICALITY = gate("criticality");
    /** First energy across a beam link. */
    public static final Identifier BEAM_LINKED = gate("beam_linked");
    /** A store reaching the capacity milestone. */
    public static final Identifier BANK_CAPACITY = gate("bank_capacity");
    /** A breeder completing a conversion cycle. */
    public static final Identifier FIRST_BREED = gate("first_breed");
    /** A turbine spun up to its rated RPM. */
    public static final Identifier TURBINE_SPINUP = gate("turbine_spinup");
    /** The SMES ring charged to capacity. */
    public static final Identifier SMES_CHARGED = gate("smes_charged");
    /** The first completed vitrification batch. */
    public static final Identifier FIRST_VITRIFIED = gate("first_vitrified");

    private MilestoneGates() {}

    private static Identifier gate(String path) {
        return Identifier.fromNamespaceAndPath("neropower", path);
    }

    /**
     * This flag is only read and written inside the synchronized init(). A second call returns
     * without registering the hook again.
     */
    private static boolean initialised;

    /**
     * Wire the vitrification hook: a completed batch credits its last operator and
     * records its owner. Idempotent against repeated inits.
     */
    public static synchronized void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        // The operator is credited only while online, but the owner is recorded even when offline.
        // When one player is both, the second call finds the gate open and returns false, so it
        // opens once.
        BackEndHooks.setVitrified((level, pos, machine) -> {
            credit(level, machine.lastOperator().orElse(null), FIRST_VITRIFIED);
            record(level, machine.ownerId(), FIRST_VITRIFIED);
        });
    }

    /** Whether {@code operator} is currently in {@code level}'s server. */
    public static boolean online(ServerLevel level, @Nullable UUID operator) {
        MinecraftServer server = level.getServer();
        // A null operator or a level with no server counts as offline.
        return operator != null && server != null && server.getPlayerList().getPlayer(operator) != null;
    }

    /**
     * Open {@code gate} for the operator when they are online, have not opted
     * out of having their own data recorded, and the gate is not yet open.
     */
    public static boolean credit(ServerLevel level, @Nullable UUID operator, Identifier gate) {
        MinecraftServer server = level.getServer();
        // An offline operator gets nothing. Use record() to reach players who are not connected.
        if (operator == null || server == null || server.getPlayerList().getPlayer(operator) == null) return false;
        // An opted-out player is never checked for an open gate and never has one opened.
        // Otherwise the result is whatever ProgressionGates.open reports.
        if (PrivacyPrefs.ownDataOptedOut(server, operator) || ProgressionGates.isOpen(server, operator, gate)) return false;
        return ProgressionGates.open(server, operator, gate);
    }

    /**
     * Open {@code gate} for the owner, online or not, when they have not opted out
     * and the gate is not yet open.
     */
    public static boolean record(ServerLevel level, @Nullable UUID ownerId, Identifier gate) {
        if (ownerId == null) return false;
        MinecraftServer server = level.getServer();
        // The opt-out is checked before the gate state, the same as in credit().
        if (server == null || PrivacyPrefs.ownDataOptedOut(server, ownerId)) return false;
        if (ProgressionGates.isOpen(server, ownerId, gate)) return false;
        return ProgressionGates.open(server, ownerId, gate);
    }

    /** Open {@code gate} for a player directly, idempotently, unless they opted out. */
    public static boolean record(ServerPlayer player, Identifier gate) {
        if (PrivacyPrefs.ownDataOptedOut(player.level().getServer(), player.getUUID())
                || ProgressionGates.isOpen(player, gate)) {
            return false;
        }
        return ProgressionGates.open(player, gate);
    }
}
