// Stand-in for Minecraft's DynamicTexture: upload copies the image to what stands for the GPU's copy.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels;
    private final NativeImage uploaded;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.uploaded = new NativeImage(pixels.getWidth(), pixels.getHeight());
    }

    public void upload() {
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                uploaded.setPixelRGBA(x, y, pixels.getPixelRGBA(x, y));
            }
        }
    }

    public int getUploadedPixel(int x, int y) {
        return uploaded.getPixelRGBA(x, y);
    }
}
