/*
 * Runs the mod's full-screen darkness shader pass each frame and falls back when the pass cannot
 * be used. apply reads the RenderState and resets the chain whenever the loader summary or
 * rendering path changes. On the lightmap-only path it drops the chain. Otherwise it loads the
 * PostChain on demand, sets its uniforms and runs it, restoring scissor and viewport afterwards.
 * After a failed load it waits 40 game ticks or a window resize before retrying. Meanwhile it
 * draws a translucent black overlay when darkness is at least 0.65 at night or in a cave, and
 * otherwise leaves darkening to the lightmap.
 */
package com.eldara.hardcoretruedarkness.client;

import com.google.gson.JsonSyntaxException;
import com.eldara.hardcoretruedarkness.HardcoreTrueDarkness;
import com.eldara.hardcoretruedarkness.mixin.PostChainAccessor;
import com.eldara.hardcoretruedarkness.rules.DarknessRules;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.system.MemoryStack;

public final class FinalDarknessPostProcessor {
    /**
     * At 20 game ticks per second, this is a two-second wait before retrying a failed load.
     */
    private static final long POST_RETRY_INTERVAL_TICKS = 40L;
    private static final float FALLBACK_BLACKOUT_MIN_INTENSITY = 0.65F;
    private static final ResourceLocation POST_EFFECT = ResourceLocation.fromNamespaceAndPath(
            HardcoreTrueDarkness.MOD_ID,
            "shaders/post/hardcore_true_darkness.json"
    );

    private static PostChain postChain;
    /**
     * -1 never matches a real window size, so the first use always builds a chain.
     */
    private static int lastWidth = -1;
    private static int lastHeight = -1;
    private static long nextRetryGameTime;
    private static boolean failedToLoad;
    private static boolean fallbackAnnounced;
    private static boolean lightmapOnlyAnnounced;
    /**
     * If the loader summary plus rendering path changes between frames, the chain and all failure
     * state are reset.
     */
    private static String lastShaderSummary = "";

    private FinalDarknessPostProcessor() {
    }

    public static void apply(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        ClientDarknessState.RenderState renderState = ClientDarknessState.getRenderState(partialTick);

        if (!renderState.enabled() || renderState.intensity() <= 0.0F) {
            return;
        }

        ShaderCompatibilityGuard.DetectionReport report = ShaderCompatibilityGuard.getLastReport();
        ShaderPackState.RenderingPath renderingPath = ShaderPackState.getRenderingPath(report);
        String shaderSummary = report.summary() + "/" + renderingPath;

        // A shader reload shows up as a new summary or path. Resetting clears the retry backoff,
        // so the new setup gets a load attempt right away.
        if (!shaderSummary.equals(lastShaderSummary)) {
            resetAfterShaderReload();
            lastShaderSummary = shaderSummary;
        }

        // The chain's GPU resources are released, but the size and failure bookkeeping stay.
        // Darkening then comes only from the lightmap.
        if (renderingPath == ShaderPackState.RenderingPath.LIGHTMAP_ONLY) {
            closeCurrentChainOnly();
            return;
        }

        float intensity = DarknessRules.clamp01(renderState.intensity());

        // canTryLoad runs first, so after a failure ensureLoaded is not attempted every frame. It
        // runs again only once the backoff has expired or the window size has changed.
        if (!canTryLoad(minecraft) || !ensureLoaded(minecraft)) {
            if (shouldRenderFallbackBlackout(renderState, intensity)) {
                renderFallbackBlackout(minecraft, intensity);
                return;
            }

            announceLightmapOnlyFallback();
            return;
        }

        updateShaderUniforms(renderState, intensity);
        processPostChain(minecraft, partialTick);
    }

    /**
     * This stays true from a failed load until a successful load, a close, or a shader reset.
     */
    public static boolean isPostPassKnownBroken() {
        return failedToLoad;
    }

    /**
     * Always reports true, because the overlay uses only GUI fill drawing and not the shader.
     */
    public static boolean isFallbackBlackoutAvailable() {
        return true;
    }

    /**
     * Full teardown. Unlike resetAfterShaderReload, it also forgets lastShaderSummary, so the next
     * frame passes through the reset path again.
     */
    public static void close() {
        if (postChain != null) {
            postChain.close();
            postChain = null;
        }

        lastWidth = -1;
        lastHeight = -1;
        nextRetryGameTime = 0L;
        failedToLoad = false;
        fallbackAnnounced = false;
        lightmapOnlyAnnounced = false;
        lastShaderSummary = "";
    }

    public static void resetAfterShaderReload() {
        closeCurrentChainOnly();

        lastWidth = -1;
        lastHeight = -1;
        nextRetryGameTime = 0L;
        failedToLoad = false;
        fallbackAnnounced = false;
        lightmapOnlyAnnounced = false;
    }

    private static boolean ensureLoaded(Minecraft minecraft) {
        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();

        // The existing chain is reused only while the window size is unchanged. Any resize closes
        // it and builds a new one.
        if (postChain != null && width == lastWidth && height == lastHeight) {
            return true;
        }

        closeCurrentChainOnly();

        try {
            postChain = new PostChain(
                    minecraft.getTextureManager(),
                    minecraft.getResourceManager(),
                    minecraft.getMainRenderTarget(),
                    POST_EFFECT
            );
            postChain.resize(width, height);

            lastWidth = width;
            lastHeight = height;
            nextRetryGameTime = 0L;
            failedToLoad = false;
            fallbackAnnounced = false;
            lightmapOnlyAnnounced = false;
            return true;
        } catch (IOException | JsonSyntaxException exception) {
            failedToLoad = true;
            lastWidth = width;
            lastHeight = height;
            nextRetryGameTime = minecraft.level == null
                    ? 0L
                    : minecraft.level.getGameTime() + POST_RETRY_INTERVAL_TICKS;
            HardcoreTrueDarkness.LOGGER.error(
                    "Hardcore True Darkness could not load the final darkness post-processing pass. Retrying shortly and using the safest available fallback meanwhile.",
                    exception
            );
            return false;
        }
    }

    private static boolean canTryLoad(Minecraft minecraft) {
        if (!failedToLoad) {
            return true;
        }

        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();
        long gameTime = minecraft.level == null ? 0L : minecraft.level.getGameTime();

        // Once a load has failed, a retry is allowed only after a window size change or when the
        // backoff time is reached.
        return width != lastWidth || height != lastHeight || gameTime >= nextRetryGameTime;
    }

    private static void processPostChain(Minecraft minecraft, float partialTick) {
        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();
        // The pass draws the full screen, so scissoring is turned off for it. The caller's scissor
        // state and box, read back from GL, are restored in finally even if the pass throws.
        boolean scissorEnabled = GL11C.glIsEnabled(GL11C.GL_SCISSOR_TEST);

        // The four-int buffer lives on LWJGL's thread-local stack and is freed when this block
        // ends, after finally has read it.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer scissorBox = stack.mallocInt(4);
            GL11C.glGetIntegerv(GL11C.GL_SCISSOR_BOX, scissorBox);

            RenderSystem.disableScissor();

            try {
                postChain.process(partialTick);
            } finally {
                // Rebinding the main render target and a full-window viewport sends the rendering
                // that follows back to the screen.
                minecraft.getMainRenderTarget().bindWrite(false);
                RenderSystem.viewport(0, 0, width, height);

                if (scissorEnabled) {
                    RenderSystem.enableScissor(
                            scissorBox.get(0),
                            scissorBox.get(1),
                            scissorBox.get(2),
                            scissorBox.get(3)
                    );
                } else {
                    RenderSystem.disableScissor();
                }
            }
        }
    }

    private static void updateShaderUniforms(ClientDarknessState.RenderState renderState, float intensity) {
        // DaylightPreserve is 1 only with sky light and no night, as on a daytime surface. Night,
        // or a place without sky light, gives 0.
        float daylightPreserve = renderState.hasSkyLight() && !renderState.night() ? 1.0F : 0.0F;

        // Every pass in the chain receives the same two uniform values, using the pass list
        // exposed through the accessor mixin.
        for (PostPass pass : ((PostChainAccessor) postChain).hardcore_true_darkness$getPasses()) {
            pass.getEffect().safeGetUniform("DarknessStrength").set(intensity);
            pass.getEffect().safeGetUniform("DaylightPreserve").set(daylightPreserve);
        }
    }

    private static boolean shouldRenderFallbackBlackout(ClientDarknessState.RenderState renderState, float intensity) {
        // The blackout fallback needs strong darkness in night or a cave. Intensity 0.7 at night
        // qualifies. Intensity 0.6, or any daytime surface without cave, does not.
        return intensity >= FALLBACK_BLACKOUT_MIN_INTENSITY && (renderState.night() || renderState.cave());
    }

    private static void announceLightmapOnlyFallback() {
        if (!lightmapOnlyAnnounced) {
            HardcoreTrueDarkness.LOGGER.warn(
                    "Hardcore True Darkness final post pass is temporarily unavailable. Using lightmap-only enforcement until the shader pass reloads."
            );
            lightmapOnlyAnnounced = true;
        }
    }

    private static void renderFallbackBlackout(Minecraft minecraft, float intensity) {
        if (!fallbackAnnounced) {
            HardcoreTrueDarkness.LOGGER.warn("Hardcore True Darkness blackout fallback is active because the final post pass is unavailable.");
            fallbackAnnounced = true;
        }

        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // Alpha scales to at most 230 of 255, so the overlay never becomes fully opaque. Intensity
        // 0.8 gives 184. Placing alpha in the top byte with zero RGB gives translucent black.
        int alpha = Math.round(230.0F * DarknessRules.clamp01(intensity));
        int color = alpha << 24;

        graphics.fill(0, 0, width, height, color);
        // Flushing draws the fill now instead of leaving it queued in the shared buffer source.
        graphics.flush();
    }

    /**
     * Releases only the chain and keeps the size, retry and failure bookkeeping.
     */
    private static void closeCurrentChainOnly() {
        if (postChain != null) {
            postChain.close();
            postChain = null;
        }
    }
}
