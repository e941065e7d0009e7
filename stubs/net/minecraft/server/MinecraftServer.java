// Stand-in for Minecraft's MinecraftServer: levels, players, commands and ticking in one process; the members velneno calls, no more.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Thread thread = Thread.currentThread();
    private final RecipeManager recipes = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList();
    private final Set<UUID> operators = new HashSet<>();
    private final Commands commands;

    // Starts a server with an overworld and a nether, then registers the commands.
    public MinecraftServer() {
        current = this;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_));
        commands = new Commands();
    }

    public static MinecraftServer current() { return current; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); } // getLevel
    public ServerLevel overworld() { return levels.get(Level.f_46428_); }
    public PlayerList m_6846_() { return players; } // getPlayerList
    public RecipeManager m_129894_() { return recipes; } // getRecipeManager
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public boolean m_18695_() { return Thread.currentThread() == thread; } // isSameThread

    // A player joins the overworld (offline-mode id from the name).
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(id, name));
        players.add(player);
        overworld().m_7967_(player);
        return player;
    }

    public Set<UUID> operators() { return operators; }
    /**
     * Any operator gets level 4 here, while Minecraft gives each operator the level stored in its
     * ops entry.
     */
    public int getProfilePermissions(GameProfile profile) { return operators.contains(profile.getId()) ? 4 : 0; }

    public void tick() {
        // Only the levels tick here, while Minecraft's server tick also handles connections,
        // players and autosaves.
        for (ServerLevel level : levels.values()) level.tick();
    }

    // The console: operator rights, answers printed to standard output.
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public Commands commands() { return commands; }

    public int runCommand(String command, CommandSourceStack source) { return commands.performCommand(source, command); }
}
