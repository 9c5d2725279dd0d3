// Stand-in for Forge's CustomPayloadEvent: the context a received message is handled in, on the main thread.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public class CustomPayloadEvent {
    public static class Context {
        private final ServerPlayer sender;
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for a message to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once: messages are delivered on the main thread already. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /**
         * Does nothing here; Forge records the flag.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
