package za.co.weldedor.neropower.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * The deferred half of a gallery build, as a {@code (level, due, body)} queue drained once per
 * server tick.
 */
public final class GalleryTasks {
    private GalleryTasks() {}

    private record Task(ServerLevel level, long due, Runnable body) {}

    private static final List<Task> TASKS = new ArrayList<>();

    public static synchronized void schedule(ServerLevel level, int delayTicks, Runnable body) {
        TASKS.add(new Task(level, (long) level.getServer().getTickCount() + Math.max(1, delayTicks), body));
    }

    /** Run the tasks due for {@code server}'s clock. */
    public static void tick(MinecraftServer server) {
        List<Task> due = new ArrayList<>();
        synchronized (GalleryTasks.class) {
            if (TASKS.isEmpty()) return;
            long now = server.getTickCount();
            Iterator<Task> it = TASKS.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                // A task from another server is dropped rather than run.
                if (t.level().getServer() != server) { it.remove(); continue; }
                if (t.due() <= now) { it.remove(); due.add(t); }
            }
        }
        for (Task t : due) t.body().run();
    }

    /** Number of queued tasks. */
    static synchronized int pending() {
        return TASKS.size();
    }
}
