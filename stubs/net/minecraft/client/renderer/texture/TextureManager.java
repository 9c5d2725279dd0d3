// Stand-in for Minecraft's TextureManager: handed to post chains, which here use none of its textures.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
