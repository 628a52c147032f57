/*
 * Registers the /neropower command tree, which is open only to sources with permission level 2.
 * Each leaf hands the work to GalleryStation, GalleryPlan or BudgetProbe, reports through
 * translatable messages, and returns a count as the command result. The gallery commands measure
 * from the block under the source; the budget commands start a probe and read back its report.
 */
package za.co.weldedor.neropower.command;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /neropower}: {@code gallery build|clear|locate [radius]|tour} and {@code budget [ticks]|report}.
 * The gallery origin is the floor block under the command source.
 */
public final class NeroPowerCommands {
    private NeroPowerCommands() {}

    /** The linker id the gallery's beam transmitters record for their links. */
    public static final UUID GALLERY_LINK_TOKEN =
            UUID.nameUUIDFromBytes("neropower:gallery".getBytes(StandardCharsets.UTF_8));

    /** Chunks searched around the source by {@code gallery locate} without a radius. */
    static final int DEFAULT_LOCATE_RADIUS = 8;
    /**
     * Enforced by the radius argument's range, 0 to 32 chunks.
     */
    static final int MAX_LOCATE_RADIUS = 32;

    /**
     * A bare budget uses BudgetProbe.DEFAULT_TICKS; an explicit ticks value must be between 1 and
     * BudgetProbe.MAX_TICKS.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("neropower")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("gallery")
                        .then(Commands.literal("build").executes(c -> build(c.getSource())))
                        .then(Commands.literal("clear").executes(c -> clear(c.getSource())))
                        .then(Commands.literal("locate")
                                .executes(c -> locate(c.getSource(), DEFAULT_LOCATE_RADIUS))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(0, MAX_LOCATE_RADIUS))
                                        .executes(c -> locate(c.getSource(), IntegerArgumentType.getInteger(c, "radius")))))
                        .then(Commands.literal("tour").executes(c -> tour(c.getSource()))))
                .then(Commands.literal("budget")
                        .executes(c -> budget(c.getSource(), BudgetProbe.DEFAULT_TICKS))
                        .then(Commands.literal("report").executes(c -> report(c.getSource())))
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(1, BudgetProbe.MAX_TICKS))
                                .executes(c -> budget(c.getSource(), IntegerArgumentType.getInteger(c, "ticks"))))));
    }

    /** The block the source stands on. */
    private static BlockPos origin(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        // containing floors each coordinate, so a source standing at y = 64.0 gives block 64, and
        // the origin is 63.
        return BlockPos.containing(at.x, at.y, at.z).below();
    }

    private static String xyz(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static String ms(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static void ok(CommandSourceStack source, Component message) {
        // The true flag also sends the message to other operators and the server log.
        source.sendSuccess(() -> message, true);
    }

    private static int build(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        BlockPos origin = origin(source);
        // If the gallery box is not fully loaded, nothing is placed and the result is 0.
        if (!GalleryStation.boxLoaded(level, origin)) {
            source.sendFailure(Component.translatable("command.neropower.gallery.not_loaded"));
            return 0;
        }
        // Problems during the build go straight to the source as failures; the result is the
        // number of blocks placed.
        int placed = GalleryStation.build(level, origin, source::sendFailure);
        ok(source, Component.translatable("command.neropower.gallery.built", xyz(origin), placed));
        return placed;
    }

    private static int clear(CommandSourceStack source) {
        int[] cleared = GalleryStation.clear(source.getLevel(), origin(source));
        ok(source, Component.translatable("command.neropower.gallery.cleared", cleared[0], cleared[1]));
        // Both counts go into the message, but only the first becomes the command result.
        return cleared[0];
    }

    private static int locate(CommandSourceStack source, int radius) {
        // Searches radius chunks around the origin; null means nothing was found, which gives
        // result 0.
        BlockPos found = GalleryStation.locate(source.getLevel(), origin(source), radius);
        if (found == null) {
            source.sendFailure(Component.translatable("command.neropower.gallery.not_found", radius));
            return 0;
        }
        ok(source, Component.translatable("command.neropower.gallery.found", xyz(found)));
        return 1;
    }

    private static int tour(CommandSourceStack source) {
        // The plan is rebuilt from the level's fullRods on every call, and stops are numbered from
        // 1 with their dx, dy, dz offsets.
        List<GalleryPlan.TourStop> stops = GalleryPlan.create(GalleryStation.fullRods(source.getLevel())).tourStops();
        ok(source, Component.translatable("command.neropower.gallery.tour_header", stops.size()));
        for (int i = 0; i < stops.size(); i++) {
            GalleryPlan.TourStop s = stops.get(i);
            ok(source, Component.translatable("command.neropower.gallery.tour_stop", i + 1,
                    Component.translatable(s.captionKey()), s.dx() + ", " + s.dy() + ", " + s.dz()));
        }
        return stops.size();
    }

    private static int budget(CommandSourceStack source, int ticks) {
        // This only starts the probe and returns 1 at once; results are read later with budget
        // report.
        BudgetProbe.start(ticks);
        ok(source, Component.translatable("command.neropower.budget.started", ticks));
        return 1;
    }

    private static int report(CommandSourceStack source) {
        BudgetProbe.Report report = BudgetProbe.report();
        // No rows means no data was collected, so the command fails with 0.
        if (report.rows().isEmpty()) {
            source.sendFailure(Component.translatable("command.neropower.budget.empty"));
            return 0;
        }
        // The header key depends on whether the probe is still running; times are shown to three
        // decimals.
        ok(source, Component.translatable(report.running() ? "command.neropower.budget.report_running"
                : "command.neropower.budget.report", report.ticks(), ms(report.totalMsPerTick())));
        for (BudgetProbe.Row row : report.rows()) {
            ok(source, Component.translatable("command.neropower.budget.row", row.type(), ms(row.msPerTick()),
                    String.format(Locale.ROOT, "%.2f", row.callsPerTick())));
        }
        return report.rows().size();
    }
}
