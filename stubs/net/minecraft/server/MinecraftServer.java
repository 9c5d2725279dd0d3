// Stand-in for Minecraft's integrated server: loads the server configs when it starts, keeps its levels and
// players, and ticks them.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(File gameDirectory) {
        // Loads server configs while the server is being built, unlike Forge, which loads them
        // when the server is about to start.
        ModLoadingContext.get().loadServerConfigs(new File(gameDirectory, "serverconfig").toPath());
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(this, player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out, and the client off if it is connected as that player. */
    public void disconnect(ServerPlayer player, Component reason) {
        if (!players.remove(player)) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Minecraft client = Minecraft.getInstance();
        ClientPacketListener connection = client == null ? null : client.getConnection();
        if (connection != null && connection.serverPlayer == player) {
            client.disconnect(reason);
        }
    }

    /**
     * Advances only level time and each player's tick count, with the tick events around the
     * count; the game's server tick does far more.
     */
    public void tick() {
        for (ServerLevel level : levels) {
            level.tickTime();
        }
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tickCount++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }
}
