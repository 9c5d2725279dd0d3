/*
 * Darkens the 16x16 lightmap, whose x axis is block light and y axis is sky light, by scaling each
 * cell's RGB toward near-black. Each cell takes the larger of two darknesses. One is an ambient
 * baseline for cells with neither block nor sky light. The other is an active darkness driven by
 * the RenderState intensity, which only block light resists. Alpha is kept unchanged.
 */
package com.eldara.hardcoretruedarkness.client;

import com.eldara.hardcoretruedarkness.rules.DarknessRules;
import com.mojang.blaze3d.platform.NativeImage;

public final class LightmapDarkener {
    private static final int LIGHTMAP_SIZE = 16;

    /**
     * Baseline darkness for unlit lightmap cells, applied even when no active darkness is in effect.
     */
    private static final float AMBIENT_UNLIT_DARKNESS = 0.72F;

    /**
     * Color multiplier reached at full darkness.
     */
    private static final float FULL_DARKNESS_MULTIPLIER = 0.002F;

    private LightmapDarkener() {
    }

    public static void apply(NativeImage pixels, ClientDarknessState.RenderState renderState) {
        if (pixels == null || renderState == null) {
            return;
        }

        // A disabled state gives strength 0, leaving only the ambient baseline for unlit cells.
        float strength = renderState.enabled()
                ? DarknessRules.clamp01(renderState.intensity())
                : 0.0F;

        for (int skyLight = 0; skyLight < LIGHTMAP_SIZE; skyLight++) {
            for (int blockLight = 0; blockLight < LIGHTMAP_SIZE; blockLight++) {
                int rgba = pixels.getPixelRGBA(blockLight, skyLight);
                pixels.setPixelRGBA(blockLight, skyLight, darkenPixel(rgba, blockLight, skyLight, strength));
            }
        }
    }

    private static int darkenPixel(int rgba, int blockLight, int skyLight, float activeStrength) {
        int red = rgba & 255;
        int green = rgba >> 8 & 255;
        int blue = rgba >> 16 & 255;
        int alpha = rgba >> 24 & 255;

        float block = blockLight / 15.0F;
        float sky = skyLight / 15.0F;

        // Smooth ramps from 0 to 1. Block protection rises between about light level 1.2 and 8.7.
        // Sky protection rises between 1.5 and 10.5.
        float blockProtection = smoothStep(0.08F, 0.58F, block);
        float skyProtection = smoothStep(0.10F, 0.70F, sky);

        float dayUnlitDarkness = applyDayUnlitDarkness(blockProtection, skyProtection, activeStrength);

        // Sky light gives no protection here. The second factor makes partly lit cells darken
        // more, so at block 0 with strength 1 the darkness is 1.
        float activeDarkness = activeStrength
                * (1.0F - blockProtection)
                * (1.0F - blockProtection * 0.45F);

        float darkness = Math.max(dayUnlitDarkness, activeDarkness);

        if (darkness <= 0.0F) {
            return rgba;
        }

        // At darkness 1, colors are scaled by 0.002, so 255 becomes about 1. At darkness 0.5 the
        // multiplier is 0.501, so 200 becomes 100.
        float multiplier = lerp(1.0F, FULL_DARKNESS_MULTIPLIER, darkness);
        red = clampColor(red * multiplier);
        green = clampColor(green * multiplier);
        blue = clampColor(blue * multiplier);

        // The channels are repacked with red in the low byte, mirroring how they were unpacked.
        return alpha << 24 | blue << 16 | green << 8 | red;
    }

    private static float applyDayUnlitDarkness(float blockProtection, float skyProtection, float activeStrength) {
        // With block and sky light both at 0, unlit is 1, so darkness is at least 0.72 even at
        // strength 0.
        float unlit = (1.0F - blockProtection) * (1.0F - skyProtection);
        float ambient = unlit * AMBIENT_UNLIT_DARKNESS;
        float adjusted = unlit * activeStrength;

        return DarknessRules.clamp01(Math.max(ambient, adjusted));
    }

    private static float smoothStep(float edge0, float edge1, float value) {
        // The division assumes edge1 is greater than edge0, which holds for both callers.
        float t = DarknessRules.clamp01((value - edge0) / (edge1 - edge0));
        return t * t * (3.0F - 2.0F * t);
    }

    private static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    private static int clampColor(float value) {
        if (value <= 0.0F) {
            return 0;
        }
        if (value >= 255.0F) {
            return 255;
        }
        return Math.round(value);
    }
}
