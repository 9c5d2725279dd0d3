/*
 * Carries one player's darkness state from the server to that player's client. STREAM_CODEC writes
 * the six fields in record order and reads them back in the same order. handle then passes the
 * decoded packet to ClientDarknessState on the client's main thread.
 */
package com.eldara.hardcoretruedarkness.network;

import com.eldara.hardcoretruedarkness.client.ClientDarknessState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** A player's darkness state, sent from the server to that player's client. */
public record DarknessSyncPacket(
        boolean enabled,
        float intensity,
        boolean night,
        boolean cave,
        boolean hasSkyLight,
        long gameTime)
{
    public static final StreamCodec<FriendlyByteBuf, DarknessSyncPacket> STREAM_CODEC =
            StreamCodec.of(DarknessSyncPacket::encode, DarknessSyncPacket::decode);

    /**
     * The write order must match decode field for field, because nothing in the stream marks which
     * field is which; swapping two booleans here would quietly exchange them on the client.
     */
    private static void encode(FriendlyByteBuf buffer, DarknessSyncPacket packet) {
        ByteBufCodecs.BOOL.encode(buffer, packet.enabled());
        ByteBufCodecs.FLOAT.encode(buffer, packet.intensity());
        ByteBufCodecs.BOOL.encode(buffer, packet.night());
        ByteBufCodecs.BOOL.encode(buffer, packet.cave());
        ByteBufCodecs.BOOL.encode(buffer, packet.hasSkyLight());
        // Written as a variable-length long, so small tick counts take fewer bytes than a fixed
        // eight.
        ByteBufCodecs.VAR_LONG.encode(buffer, packet.gameTime());
    }

    private static DarknessSyncPacket decode(FriendlyByteBuf buffer) {
        return new DarknessSyncPacket(
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.FLOAT.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.VAR_LONG.decode(buffer));
    }

    public static void handle(DarknessSyncPacket packet, CustomPayloadEvent.Context context) {
        // enqueueWork runs the update on the main game thread instead of the network thread that
        // decoded the packet.
        context.enqueueWork(() -> ClientDarknessState.acceptServerState(packet));
        context.setPacketHandled(true);
    }
}
