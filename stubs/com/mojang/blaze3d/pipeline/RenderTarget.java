// Stand-in for blaze3d's RenderTarget: the game's main frame buffer, which this stand-in does not draw to.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /**
     * This is empty here; the game's binds the framebuffer for drawing.
     */
    public void bindWrite(boolean setViewport) {
    }
}
