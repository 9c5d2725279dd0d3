// Stand-in for Forge's SimpleChannel: delivers in-process, as an integrated server does. A message is encoded with
// its registered codec behind its id, decoded on the other side and handed to its consumer; a message to a player
// reaches the client only if that is the player the client is connected as.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private final int networkProtocolVersion;
    private final Channel.VersionTest acceptedVersions;
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    SimpleChannel(int networkProtocolVersion, Channel.VersionTest acceptedVersions) {
        this.networkProtocolVersion = networkProtocolVersion;
        this.acceptedVersions = acceptedVersions;
    }

    public <MSG> MessageBuilder<MSG> messageBuilder(Class<MSG> type, int id) {
        return new MessageBuilder<>(type, id);
    }

    /** Both ends of an integrated connection carry this channel, so its own version must be accepted. */
    public SimpleChannel build() {
        if (!acceptedVersions.accepts(networkProtocolVersion)) {
            throw new IllegalStateException("The channel rejects its own protocol version " + networkProtocolVersion);
        }
        return this;
    }

    /**
     * Delivery is synchronous: the consumer runs before send returns, whereas Forge writes to the
     * connection and the handler runs later on the receiving side's main thread.
     */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        MessageBuilder<?> type = byType.get(message.getClass());
        if (type == null || type.direction != target.direction()) {
            throw new IllegalArgumentException(message.getClass().getSimpleName() + " is not registered to go " + target.direction());
        }
        Minecraft client = Minecraft.getInstance();
        ClientPacketListener connection = client == null ? null : client.getConnection();
        if (connection == null || target.player() != null && target.player() != connection.serverPlayer) {
            return;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeVarLong(type.id);
        type.encode(buffer, message);
        byId.get((int) buffer.readVarLong()).receive(buffer, connection, target.direction());
    }

    public class MessageBuilder<MSG> {
        private final Class<MSG> type;
        private final int id;
        private PacketFlow direction;
        private StreamCodec<FriendlyByteBuf, MSG> codec;
        private BiConsumer<MSG, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<MSG> type, int id) {
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<MSG> direction(PacketFlow direction) {
            this.direction = direction;
            return this;
        }

        public MessageBuilder<MSG> codec(StreamCodec<FriendlyByteBuf, MSG> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            byType.put(type, this);
            byId.put(id, this);
        }

        private void encode(FriendlyByteBuf buffer, Object message) {
            codec.encode(buffer, type.cast(message));
        }

        private void receive(FriendlyByteBuf buffer, ClientPacketListener connection, PacketFlow direction) {
            MSG message = codec.decode(buffer);
            if (direction == PacketFlow.CLIENTBOUND) {
                // Storing the last clientbound message on the listener has no counterpart in Forge
                // or the game.
                connection.lastReceived = message;
            }
            consumer.accept(message, new CustomPayloadEvent.Context(direction == PacketFlow.SERVERBOUND ? connection.serverPlayer : null));
        }
    }
}
