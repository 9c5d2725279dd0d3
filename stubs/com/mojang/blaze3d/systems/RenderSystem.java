// Stand-in for blaze3d's RenderSystem: the viewport and scissor calls, made on the current GL context.
package com.mojang.blaze3d.systems;

import org.lwjgl.opengl.GL11C;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void viewport(int x, int y, int width, int height) {
        GL11C.glViewport(x, y, width, height);
    }

    public static void enableScissor(int x, int y, int width, int height) {
        GL11C.glEnable(GL11C.GL_SCISSOR_TEST);
        GL11C.glScissor(x, y, width, height);
    }

    public static void disableScissor() {
        GL11C.glDisable(GL11C.GL_SCISSOR_TEST);
    }
}
