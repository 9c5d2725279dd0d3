// Stand-in for Minecraft's ClientPacketListener: the client's connection, here to a player of the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    /** The server side of this connection. */
    public final ServerPlayer serverPlayer;
    /** The last message the client received, for the host to report. */
    public Object lastReceived;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }
}
