// Stand-in for blaze3d's NativeImage: pixels as ABGR ints in memory.
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        // No bounds check here, unlike the game's NativeImage, which throws for coordinates
        // outside the image.
        return pixels[x + y * width];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[x + y * width] = abgr;
    }
}
