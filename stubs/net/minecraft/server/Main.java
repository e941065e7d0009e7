// Stand-in for the game's start (the host's part only): loads the mods as Forge does, starts a server with an overworld,
// a nether and one player, then runs console commands read from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    public static void main(String[] args) throws IOException {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        server.addPlayer(args.length > 0 ? args[0] : "Player");
        Map<String, Registry<?>> registered = Map.of("blocks", BuiltInRegistries.BLOCK, "items", BuiltInRegistries.f_257033_,
                "block entities", BuiltInRegistries.BLOCK_ENTITY_TYPE, "menus", BuiltInRegistries.MENU, "entities", BuiltInRegistries.ENTITY_TYPE);
        for (String kind : new String[] {"blocks", "items", "block entities", "menus", "entities"}) {
            long count = registered.get(kind).keySet().stream().filter(id -> id.m_135827_().equals("velneno")).count();
            System.out.println("velneno " + kind + ": " + count);
        }
        System.out.println("commands: " + server.commands().getDispatcher().getRoot().getChildren().size());
        CommandSourceStack console = server.createCommandSourceStack();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            server.runCommand(line.trim(), console);
            // Each command is followed by exactly one tick of every level, while the real server
            // ticks on its own loop.
            server.tick();
        }
    }
}
