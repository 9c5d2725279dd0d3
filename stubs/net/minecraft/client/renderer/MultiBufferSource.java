// Stand-in for Minecraft's MultiBufferSource: a type that GUI drawing is handed, with no buffers of its own.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
