// Stand-in for Forge's PacketDistributor: a message's target, one player's client or the server.
package net.minecraftforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER and SERVER exist; Forge also offers ALL, DIMENSION, TRACKING_ENTITY and others.
 */
public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor(PacketFlow.CLIENTBOUND);
    public static final PacketDistributor SERVER = new PacketDistributor(PacketFlow.SERVERBOUND);

    private final PacketFlow direction;

    private PacketDistributor(PacketFlow direction) {
        this.direction = direction;
    }

    public PacketTarget with(ServerPlayer player) {
        return new PacketTarget(direction, player);
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, null);
    }

    public record PacketTarget(PacketFlow direction, ServerPlayer player) {
    }
}
