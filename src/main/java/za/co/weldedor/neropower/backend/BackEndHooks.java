package za.co.weldedor.neropower.backend;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Seams the back-end machines depend on, each defaulting to a no-op until another module
 * installs a real implementation. Passing {@code null} to a setter restores the no-op.
 */
public final class BackEndHooks {
    private static final BurstSink NO_BURSTS = (level, pos) -> {};
    private static final EmitterRegistry NO_EMITTERS = new EmitterRegistry() {
        @Override
        public void add(Level level, RadiationEmitter emitter) {}

        @Override
        public void remove(Level level, RadiationEmitter emitter) {}
    };
    private static final VitrifiedListener NO_LISTENER = (level, pos, machine) -> {};

    private static volatile BurstSink bursts = NO_BURSTS;
    private static volatile EmitterRegistry emitters = NO_EMITTERS;
    private static volatile VitrifiedListener vitrified = NO_LISTENER;

    private BackEndHooks() {}

    public static BurstSink bursts() {
        return bursts;
    }

    public static EmitterRegistry emitters() {
        return emitters;
    }

    public static VitrifiedListener vitrified() {
        return vitrified;
    }

    public static void setBursts(@Nullable BurstSink sink) {
        bursts = sink == null ? NO_BURSTS : sink;
    }

    public static void setEmitters(@Nullable EmitterRegistry registry) {
        emitters = registry == null ? NO_EMITTERS : registry;
    }

    public static void setVitrified(@Nullable VitrifiedListener listener) {
        vitrified = listener == null ? NO_LISTENER : listener;
    }

    static boolean defaults() {
        return Objects.equals(bursts, NO_BURSTS)
                && Objects.equals(emitters, NO_EMITTERS)
                && Objects.equals(vitrified, NO_LISTENER);
    }

    /** Receives a Spent Fuel Pool's failure; the handler decides what it does. */
    @FunctionalInterface
    public interface BurstSink {
        void poolFailure(ServerLevel level, BlockPos pos);
    }

    /** Adds and removes radiation emitters for a level. */
    public interface EmitterRegistry {
        void add(Level level, RadiationEmitter emitter);

        void remove(Level level, RadiationEmitter emitter);
    }

    /** Notified when a Vitrifier finishes a vitrification. */
    @FunctionalInterface
    public interface VitrifiedListener {
        void vitrified(ServerLevel level, BlockPos pos, VitrifierBlockEntity machine);
    }
}
