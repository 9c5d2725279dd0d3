// Stand-in for Minecraft's LightTexture: a plain 16x16 lightmap, rebuilt only while its dirty flag is on.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

public class LightTexture {
    private final NativeImage lightPixels = new NativeImage(16, 16);
    private final DynamicTexture lightTexture = new DynamicTexture(lightPixels);
    /**
     * Only set at construction here; the game sets it every tick.
     */
    private boolean updateLightTexture = true;

    /** Vanilla's part: a lightmap brighter with block light (x) and sky light (y), torchlight warmer. */
    public void updateLightTexture(float partialTick) {
        if (!updateLightTexture) {
            return;
        }
        updateLightTexture = false;
        for (int skyLight = 0; skyLight < 16; skyLight++) {
            for (int blockLight = 0; blockLight < 16; blockLight++) {
                int red = 15 + 16 * Math.max(blockLight, skyLight);
                int green = 15 + 16 * Math.max(blockLight * 7 / 8, skyLight);
                int blue = 15 + 16 * Math.max(blockLight * 5 / 8, skyLight);
                lightPixels.setPixelRGBA(blockLight, skyLight, 0xFF000000 | blue << 16 | green << 8 | red);
            }
        }
        lightTexture.upload();
    }

    /** The lightmap as last uploaded, the one the world is drawn with. */
    public int getUploadedPixel(int blockLight, int skyLight) {
        return lightTexture.getUploadedPixel(blockLight, skyLight);
    }
}
