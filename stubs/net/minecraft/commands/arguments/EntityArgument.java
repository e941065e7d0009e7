// Stand-in for Minecraft's EntityArgument: a player given by name (or @s), the members velneno calls, no more.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));

    public static EntityArgument m_91466_() { return new EntityArgument(); } // player

    @Override public String parse(String word) { return word; }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Only @s and exact player names resolve here; the game's selectors such as @p or @a are
        // looked up as names and so end in the not-found error.
        ServerPlayer player = switch (selector) {
            case "@s" -> source.m_81373_() instanceof ServerPlayer p ? p : null;
            default -> source.getServer().m_6846_().getPlayerByName(selector);
        };
        if (player == null) throw NO_PLAYER.create();
        return player;
    }
}
