/*
 * Builds the server that tests drive: the constructor loads mods, starts the server and logs in an
 * operator at permission level 4 whose connection offers the mod's channel. fresh wipes the config
 * and mods folders before that. run sends a command as a player, keeps the command's return value
 * in result and gives back the chat text that player received, and complete lists tab completions
 * for the operator.
 */
package com.evtenor.selectiveabilitydisable;

import host.ModLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/** A server on the test run folder, started the way the host starts it, with one operator logged in. */
final class TestGame {
    static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("selective_ability_disable_abilities.json");
    static final Path MODS = FMLPaths.MODSDIR.get();
    static final ResourceLocation CHANNEL = new ResourceLocation("selective_ability_disable", "main");

    final MinecraftServer server = new MinecraftServer();
    final ServerPlayer operator;
    int result;

    TestGame() throws Exception {
        ModLoader.load();
        server.start();
        operator = login("Operator", 4, CHANNEL);
    }

    /** Empties the run folder's config/ and mods/ first. */
    static TestGame fresh() throws Exception {
        // delete walks the whole tree, so every file under config goes, not only CONFIG; mods is
        // then recreated as an empty folder.
        delete(CONFIG.getParent());
        delete(MODS);
        Files.createDirectories(MODS);
        return new TestGame();
    }

    static void delete(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Reverse path order lists each file before its parent folder, so every folder is
                // already empty when it is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    ServerPlayer login(String name, int permission, ResourceLocation... channels) {
        ServerPlayer player = new ServerPlayer(server, name, permission);
        server.m_6846_().placeNewPlayer(new Connection(channels), player);
        return player;
    }

    /** Runs the command as the operator and returns the messages it got back, one a line. */
    String run(String command) {
        return run(operator, command);
    }

    String run(ServerPlayer player, String command) {
        // Clearing the list first keeps earlier messages out of the result; entries that are not
        // Components, such as synced player variables, are skipped below.
        List<Object> received = player.f_8906_.f_9742_.received;
        received.clear();
        result = server.m_129892_().m_230957_(player.m_20203_(), command);
        List<String> lines = new ArrayList<>();
        for (Object message : received) {
            if (message instanceof Component component) {
                lines.add(component.getString());
            }
        }
        return String.join("\n", lines);
    }

    List<String> complete(String partial) throws Exception {
        return server.m_129892_().m_82094_().getCompletionSuggestions(partial, operator.m_20203_());
    }
}
