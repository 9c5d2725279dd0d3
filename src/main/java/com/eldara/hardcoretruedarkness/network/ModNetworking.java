/*
 * Owns the mod's one Forge network channel. register adds the clientbound darkness sync message
 * and the serverbound status message, then builds the channel. The two send helpers route a packet
 * to one player or to the server.
 */
package com.eldara.hardcoretruedarkness.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ModNetworking {
    /**
     * Peers must report exactly this version to pass the channel's version test.
     */
    private static final int WIRE_PROTOCOL_VERSION = 60;
    private static boolean registered;

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("hardcore_true_darkness", "main"))
            .networkProtocolVersion(WIRE_PROTOCOL_VERSION)
            .acceptedVersions(Channel.VersionTest.exact(WIRE_PROTOCOL_VERSION))
            .simpleChannel();

    private ModNetworking() {
    }

    /**
     * The registered flag makes repeat calls no-ops, so messages are added and the channel is
     * built only once.
     */
    public static void register() {
        if (registered) {
            return;
        }

        // Discriminators 0 and 1 identify each message on the wire and must match on both sides.
        CHANNEL.messageBuilder(DarknessSyncPacket.class, 0)
                .direction(PacketFlow.CLIENTBOUND)
                .codec(DarknessSyncPacket.STREAM_CODEC)
                .consumerMainThread(DarknessSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClientHardeningStatusPacket.class, 1)
                .direction(PacketFlow.SERVERBOUND)
                .codec(ClientHardeningStatusPacket.STREAM_CODEC)
                .consumerMainThread(ClientHardeningStatusPacket::handle)
                .add();

        CHANNEL.build();
        registered = true;
    }

    public static void sendToPlayer(ServerPlayer player, DarknessSyncPacket packet) {
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(player));
    }

    public static void sendToServer(ClientHardeningStatusPacket packet) {
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }
}
