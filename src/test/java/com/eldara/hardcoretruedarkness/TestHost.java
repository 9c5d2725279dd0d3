package com.eldara.hardcoretruedarkness;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in host for the tests: one client, with its window and the loaded mod, for the whole run. */
final class TestHost {
    /**
     * One directory serves the whole run, so files a test adds under mods/ or serverconfig/ stay
     * until that test deletes them.
     */
    static final Path GAME_DIRECTORY = createGameDirectory();
    /**
     * Creating the client loads the mod and runs client setup once for all tests.
     */
    static final Minecraft MINECRAFT = new Minecraft(GAME_DIRECTORY.toFile());
    static MinecraftServer server;

    private TestHost() {
    }

    private static Path createGameDirectory() {
        try {
            return Files.createTempDirectory("hardcore-true-darkness-test");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Starts a new integrated server, which loads its config, with one level. */
    static ServerLevel newLevel(boolean hasSkyLight, long dayTime) {
        // Each call replaces server; the previous one is not stopped here.
        server = new MinecraftServer(GAME_DIRECTORY.toFile());
        ServerLevel level = new ServerLevel(server, hasSkyLight);
        level.setDayTime(dayTime);
        return level;
    }

    /** Connects the client to a new server as a player standing at y 70 under open sky, if there is sky. */
    static ServerPlayer join(boolean hasSkyLight, long dayTime) {
        ServerPlayer player = new ServerPlayer(newLevel(hasSkyLight, dayTime), new GameProfile("Tester"));
        // This is the middle of block column 0, 0, at y 70.
        player.setPos(0.5, 70.0, 0.5);
        MINECRAFT.connect(server, player);
        return player;
    }

    static void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            // Each call runs a server tick, a client tick and one frame.
            MINECRAFT.runTick();
        }
    }

    static void leave() {
        // This does nothing when not connected, so it can follow a kick or an earlier leave.
        if (MINECRAFT.getConnection() != null) {
            MINECRAFT.getConnection().serverPlayer.connection.disconnect(Component.literal("Test over"));
        }
    }
}
