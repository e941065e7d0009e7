// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what rights, and where answers go; the members velneno calls, no more.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission, Consumer<Component> output) {
        this.server = server; this.entity = entity; this.permission = permission; this.output = output;
    }

    // Answers go to the player's chat, or to standard output for the console.
    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this(server, entity, permission, answers(entity));
    }

    private static Consumer<Component> answers(Entity entity) {
        if (entity instanceof ServerPlayer player) return player::m_213846_;
        return c -> System.out.println(c.getString());
    }

    public MinecraftServer getServer() { return server; }
    public Entity m_81373_() { return entity; } // getEntity
    public boolean m_6761_(int level) { return permission >= level; } // hasPermission
    public void m_288197_(Supplier<Component> message, boolean broadcast) { output.accept(message.get()); } // sendSuccess
    public void sendFailure(Component message) { output.accept(message); }
}
