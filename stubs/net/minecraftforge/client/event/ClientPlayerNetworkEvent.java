// Stand-in for Forge's ClientPlayerNetworkEvent: the client's player logging out of a connection.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
