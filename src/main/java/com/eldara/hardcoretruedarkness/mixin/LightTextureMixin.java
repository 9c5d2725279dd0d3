package com.eldara.hardcoretruedarkness.mixin;

import com.eldara.hardcoretruedarkness.client.ClientDarknessState;
import com.eldara.hardcoretruedarkness.client.LightmapDarkener;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Darkens the lightmap after vanilla finishes composing it, so torches,
 * skylight, and day/night state are already part of the result.
 */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {
    @Shadow
    private boolean updateLightTexture;

    @Shadow
    private NativeImage lightPixels;

    @Shadow
    private DynamicTexture lightTexture;

    /**
     * Runs before vanilla checks its dirty flag, so the rebuild happens every frame instead of
     * only when vanilla marks it.
     */
    @Inject(method = "updateLightTexture(F)V", at = @At("HEAD"))
    private void hardcore_true_darkness$forceLightmapRefresh(float partialTick, CallbackInfo callbackInfo) {
        // Force vanilla to rebuild the lightmap every frame so darkness changes apply immediately.
        updateLightTexture = true;
    }

    @Inject(method = "updateLightTexture(F)V", at = @At("TAIL"))
    private void hardcore_true_darkness$rewriteLightmap(float partialTick, CallbackInfo callbackInfo) {
        // Night vision immunity skips both the darkening and the upload, leaving vanilla's own
        // result on the texture.
        if (ClientDarknessState.isNightVisionImmune()) {
            return;
        }

        ClientDarknessState.RenderState renderState = ClientDarknessState.getRenderState(partialTick);
        // Edits the CPU-side pixels in place; the GPU copy only changes once upload runs, so the
        // upload must stay after apply.
        LightmapDarkener.apply(lightPixels, renderState);
        lightTexture.upload();
    }
}
