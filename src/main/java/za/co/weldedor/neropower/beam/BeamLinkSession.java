package za.co.weldedor.neropower.beam;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import za.co.weldedor.neropower.protection.Protection;

/**
 * Each player's pending beam link: a picked source waiting for its target, until it expires.
 * Kept in memory only; a link is made on the source block ({@link BeamTransmitterBlockEntity}
 * records the player, splitters and arrays add a row).
 */
public final class BeamLinkSession {

    public static final BeamLinkSession INSTANCE = new BeamLinkSession();
    /** How long a picked source waits for its target (60 s). */
    public static final long EXPIRY_TICKS = 1200;

    /** A picked source and the game time its request lapses. */
    public record Pending(String dimension, int x, int y, int z, long expiresAt) {
        BlockPos pos() {
            return new BlockPos(x, y, z);
        }
    }

    private final Map<UUID, Pending> pending = new ConcurrentHashMap<>();

    /** The player's request if it has not expired by {@code now}; an expired one is dropped. */
    public Optional<Pending> peek(UUID player, long now) {
        Pending p = pending.get(player);
        if (p != null && now >= p.expiresAt()) {
            pending.remove(player, p);
            p = null;
        }
        return Optional.ofNullable(p);
    }

    /** Pick {@code source} for the player, replacing any earlier request. */
    public Pending begin(UUID player, BeamTarget source, long now) {
        Pending p = new Pending(source.dimension(), source.pos().getX(), source.pos().getY(), source.pos().getZ(),
                now + EXPIRY_TICKS);
        pending.put(player, p);
        return p;
    }

    /**
     * One use of the scope on the endpoint at {@code pos}: with a pending source elsewhere and a
     * block that takes beams, link them; otherwise pick this block if it is a source.
     * @return the message for the player
     */
    public Component use(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!Protection.get().mayInteract(player, level, pos))
            return Component.translatable("message.neropower.beam_link.denied");
        UUID id = player.getUUID();
        long now = level.getGameTime();
        BlockEntity be = level.getBlockEntity(pos);
        BeamTarget here = BeamTarget.of(pos, level);
        Optional<Pending> from = peek(id, now);
        if (from.isPresent() && !(from.get().pos().equals(pos) && from.get().dimension().equals(here.dimension()))
                && be instanceof BeamEndpointBlockEntity target && target.acceptsBeam()) {
            pending.remove(id);
            return finish(player, level, from.get(), here);
        }
        if (be instanceof BeamTransmitterBlockEntity || be instanceof MultiBeamSource) {
            begin(id, here, now);
            return Component.translatable("message.neropower.beam_link.source");
        }
        return Component.translatable("message.neropower.beam_link.not_source");
    }

    private static Component finish(ServerPlayer player, ServerLevel level, Pending from, BeamTarget target) {
        BlockPos src = from.pos();
        if (!from.dimension().equals(target.dimension()))
            return Component.translatable("message.neropower.beam_link.other_dimension");
        if (!level.hasChunkAt(src) || !Protection.get().mayInteract(player, level, src))
            return Component.translatable("message.neropower.beam_link.failed");
        BlockEntity be = level.getBlockEntity(src);
        int range = be instanceof MultiBeamSource multi ? multi.linkRange() : BeamConfig.beamRange();
        BlockPos to = target.pos();
        if (!BeamMath.withinRange(src.getX(), src.getY(), src.getZ(), to.getX(), to.getY(), to.getZ(), range))
            return Component.translatable("message.neropower.beam_link.too_far", range);
        boolean linked = be instanceof BeamTransmitterBlockEntity tx ? tx.link(target, player.getUUID())
                : be instanceof MultiBeamSource multi && multi.addLink(target);
        return Component.translatable(linked ? "message.neropower.beam_link.linked" : "message.neropower.beam_link.failed");
    }
}
