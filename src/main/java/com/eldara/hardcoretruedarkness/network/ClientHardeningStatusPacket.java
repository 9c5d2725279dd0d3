/*
 * Carries a client's protocol string, shader summary and four capability flags to the server.
 * STREAM_CODEC writes and reads the fields in one fixed order. handle queues the work on the
 * server, where the report goes to ServerHardeningHandler.acceptStatus for the sending player.
 */
package com.eldara.hardcoretruedarkness.network;

import com.eldara.hardcoretruedarkness.server.ServerHardeningHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client capability report sent to the server. */
public record ClientHardeningStatusPacket(
        String protocolVersion,
        String shaderSummary,
        boolean shaderSetupSupported,
        boolean finalPostPassAvailable,
        boolean fallbackBlackoutAvailable,
        boolean nightVisionHandlingEnabled)
{
    /**
     * Length caps for the two strings; encode and decode use the same caps, so a string longer
     * than its cap is rejected by the codec instead of crossing the wire.
     */
    private static final int MAX_SUMMARY_LENGTH = 240;
    private static final int MAX_PROTOCOL_LENGTH = 32;

    public static final StreamCodec<FriendlyByteBuf, ClientHardeningStatusPacket> STREAM_CODEC =
            StreamCodec.of(ClientHardeningStatusPacket::encode, ClientHardeningStatusPacket::decode);

    /**
     * Field order here must match decode exactly, two strings then four booleans; reordering
     * either side would misread every later field.
     */
    private static void encode(FriendlyByteBuf buffer, ClientHardeningStatusPacket packet) {
        ByteBufCodecs.stringUtf8(MAX_PROTOCOL_LENGTH).encode(buffer, packet.protocolVersion());
        ByteBufCodecs.stringUtf8(MAX_SUMMARY_LENGTH).encode(buffer, packet.shaderSummary());
        ByteBufCodecs.BOOL.encode(buffer, packet.shaderSetupSupported());
        ByteBufCodecs.BOOL.encode(buffer, packet.finalPostPassAvailable());
        ByteBufCodecs.BOOL.encode(buffer, packet.fallbackBlackoutAvailable());
        ByteBufCodecs.BOOL.encode(buffer, packet.nightVisionHandlingEnabled());
    }

    private static ClientHardeningStatusPacket decode(FriendlyByteBuf buffer) {
        return new ClientHardeningStatusPacket(
                ByteBufCodecs.stringUtf8(MAX_PROTOCOL_LENGTH).decode(buffer),
                ByteBufCodecs.stringUtf8(MAX_SUMMARY_LENGTH).decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer));
    }

    public static void handle(ClientHardeningStatusPacket packet, CustomPayloadEvent.Context context) {
        // The queued task forwards the report only when a sending player is present; otherwise the
        // packet is dropped.
        context.enqueueWork(() -> {
            if (context.getSender() != null) {
                ServerHardeningHandler.acceptStatus(context.getSender(), packet);
            }
        });
        // Marked handled right away, before the queued task has run.
        context.setPacketHandled(true);
    }
}
