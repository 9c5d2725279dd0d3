// Stand-in for Minecraft's GuiGraphics, not a renderer: a fill is kept, as the last one drawn, when it is flushed.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

public class GuiGraphics {
    /** x0, y0, x1, y1 and ARGB colour of the last flushed fill. */
    public static int[] lastFill;

    private int[] pendingFill;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // Replaces any unflushed fill; the game draws each one.
        pendingFill = new int[]{x0, y0, x1, y1, color};
    }

    public void flush() {
        if (pendingFill != null) {
            lastFill = pendingFill;
        }
    }
}
