// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (NeroPower build host; not the real class).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Who runs a command, where, and with which permission; keeps the feedback it was sent. */
public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable
    private final Entity entity;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
            int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        messages.add(message.get());
    }

    public void sendFailure(Component message) {
        failures.add(message);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** Stand-in: the success messages sent so far. */
    public List<Component> messages() {
        return messages;
    }

    /** Stand-in: the failures sent so far. */
    public List<Component> failures() {
        return failures;
    }
}
