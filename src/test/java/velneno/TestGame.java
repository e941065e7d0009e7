package velneno;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/** Boots the mod once per test run, as the game does, and starts its server. */
public final class TestGame {
    private static MinecraftServer server;

    public static synchronized MinecraftServer server() {
        if (server == null) {
            ModLoader.loadMods();
            server = new MinecraftServer();
        }
        return server;
    }

    public static ServerLevel overworld() {
        return server().overworld();
    }

    /** A new player in the overworld. */
    public static ServerPlayer player(String name) {
        return server().addPlayer(name);
    }

    /** Ticks the server the given number of times. */
    public static void tick(int times) {
        for (int i = 0; i < times; i++) server().tick();
    }

    private TestGame() {}
}
